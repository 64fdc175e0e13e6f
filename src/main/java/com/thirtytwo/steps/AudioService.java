/*
 * Runs as a started service that ties the engine to the rest of the app. onCreate builds the
 * preferences, profile manager and overlay, then registers the step listener with the engine, the
 * session receiver for audio-effect broadcasts and the engine's observer on system settings, and
 * finally starts the volume monitor; onDestroy undoes these registrations in reverse order. Start
 * commands carry APPLY_PROFILE or CLEAR_PROFILE, which either set the active profile's curve and
 * stream volumes or drop the curve. Headphone connections arrive through onDeviceConnected and
 * onDeviceDisconnected, which swap the active preset and curve when auto detection is on.
 */
package com.thirtytwo.steps;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.os.IBinder;
import android.provider.Settings;

import app.audio.effects.AudioServiceCallback;
import app.audio.effects.EqualizerEngine;
import app.audio.effects.HeadphoneProfile;
import app.audio.effects.Prefs;
import app.audio.effects.Preset;
import app.audio.effects.StreamSliderUpdater;
import app.audio.effects.VolumeMonitor;
import app.audio.effects.VolumeOverlay;

import curves.ProfileManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;


/**
 * Keeps the engine attached to the players' audio sessions, applies the active headphone profile,
 * shows the volume overlay on step changes and switches profiles when a mapped headphone connects.
 */
public class AudioService extends Service {
    /**
     * The engine from EqualizerEngine.getInstance; every curve change, session attach and stream
     * volume write in this service goes through it.
     */
    public EqualizerEngine volumeController;
    public Prefs prefs;
    public ProfileManager profileManager;
    public VolumeOverlay overlay;
    public VolumeMonitor volumeMonitor;

    // Players announce their sessions with the platform's audio-effect control broadcast. The
    // engine has no detach, so a closed session keeps its effects until the player releases it.
    private final BroadcastReceiver sessionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION.equals(intent.getAction())) {
                // A broadcast with no session extra attaches session 0, and a missing package
                // extra is passed on as null.
                volumeController.attachSession(intent.getStringExtra(AudioEffect.EXTRA_PACKAGE_NAME),
                        intent.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, 0));
            }
        }
    };

    // The engine reports (step, maxStep) after every step change.
    private final Function2<Integer, Integer, Unit> stepListener = (step, maxStep) -> {
        // The flag is read on every step, so turning it on or off takes effect at the next change;
        // the step itself still changes while the overlay is hidden.
        if (!prefs.prefs.getBoolean("hide_overlay", false)) {
            int stream = volumeController.streamType();
            // Voice call shows Call and ring shows Ring; every other stream, notification and
            // alarm included, shows Music.
            String label = stream == AudioManager.STREAM_VOICE_CALL ? "Call" : stream == AudioManager.STREAM_RING ? "Ring" : "Music";
            // Posted to the overlay's handler because the engine may call this listener from any
            // thread, not only the one that owns the overlay's views.
            overlay.handler.post(new StreamSliderUpdater(overlay, maxStep, step, label));
        }
        return Unit.INSTANCE;
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The engine must exist before the listener and observer registrations below, since both
        // reach into it.
        volumeController = EqualizerEngine.getInstance(this);
        prefs = new Prefs(this);
        profileManager = new ProfileManager(this);
        overlay = new VolumeOverlay(this);
        overlay.statusListener = new AudioServiceCallback(0, this);
        // A stream slider's release saves the stream volumes to the active profile, as the main
        // screen's sliders do.
        overlay.routeHandler = () -> {
            String active = prefs.getActivePreset();
            // With no active profile there is nothing to save into, so a slider release is
            // dropped.
            if (active != null) {
                AudioManager audio = overlay.audioManager;
                // The preset is rebuilt under the active name from the current total steps and the
                // four stream volumes read back from the system, so it stores what the sliders
                // actually left behind.
                prefs.savePreset(new Preset(active, prefs.maxStep(), audio.getStreamVolume(AudioManager.STREAM_RING), audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION), audio.getStreamVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL)));
            }
            return Unit.INSTANCE;
        };
        // Added only after prefs and overlay are set, because the listener reads both on its first
        // call.
        volumeController.getListeners().add(stepListener);
        IntentFilter filter = new IntentFilter(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
        filter.addAction(AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION);
        // Exported because the session broadcasts come from other apps' players.
        registerReceiver(sessionReceiver, filter, Context.RECEIVER_EXPORTED);
        // Observes Settings.System and its descendants so the engine sees system volume changes;
        // onDestroy unregisters it.
        getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeController.getSettingsObserver());
        // Created last; onDestroy stops it first.
        volumeMonitor = new VolumeMonitor(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart after the process is killed can deliver a null intent, which here
        // counts as neither command.
        String action = intent != null ? intent.getAction() : null;
        if ("com.thirtytwo.steps.APPLY_PROFILE".equals(action)) {
            applyProfile();
        } else if ("com.thirtytwo.steps.CLEAR_PROFILE".equals(action)) {
            // A null curve removes the profile's shaping; stream volumes are left as they are.
            volumeController.setCurve(null);
        }
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    /** Applies the active profile's curve and the stream volumes its preset holds (-1 is unset). */
    public void applyProfile() {
        // A null active name gives a null curve and matches no preset, so the result is the same
        // as CLEAR_PROFILE.
        String name = prefs.getActivePreset();
        volumeController.setCurve(loadCurve(name));
        // Every preset carrying the active name is applied in turn, so if names repeat, the last
        // one's volumes remain.
        for (Preset preset : prefs.loadPresets()) {
            if (preset.headphoneName.equals(name)) {
                setStreamVolume(AudioManager.STREAM_RING, preset.ringVolume);
                setStreamVolume(AudioManager.STREAM_NOTIFICATION, preset.notificationVolume);
                setStreamVolume(AudioManager.STREAM_ALARM, preset.alarmVolume);
                setStreamVolume(AudioManager.STREAM_VOICE_CALL, preset.callVolume);
            }
        }
    }

    private HeadphoneProfile loadCurve(String name) {
        // As on disconnect, a profile that fails to load gives no curve.
        try {
            // Only a missing name is checked here; whether loadProfile returns null or throws for
            // an unknown name, the result is no curve.
            return name != null ? profileManager.loadProfile(name) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private void setStreamVolume(int stream, int volume) {
        // A negative value leaves that stream untouched. For example, a preset with ringVolume -1
        // keeps the current ring level while the other three are set.
        if (volume >= 0) {
            try {
                // Flags 0 shows no system volume UI. Any exception is swallowed so the remaining
                // streams are still set.
                volumeController.audioManager.setStreamVolume(stream, volume, 0);
            } catch (Exception ignored) {
            }
        }
    }

    /** A headphone connected: with auto detection on, its mapped profile replaces the active one. */
    public void onDeviceConnected(String key, String name) {
        // The key must match the one the mapping screen stored; a device with no mapping changes
        // nothing.
        String mapped = prefs.getDeviceMappings().get(key);
        if (!prefs.prefs.getBoolean("auto_headphone_detection", false) || mapped == null) {
            return;
        }
        // Kept for the disconnect, which restores it.
        prefs.prefs.edit().putString("profile_before_auto_switch", prefs.getActivePreset()).apply();
        // A second mapped connection before any disconnect stores the first mapped profile over
        // the saved one, so only the most recent previous profile is kept.
        prefs.setActivePreset(mapped);
        // Only the curve changes here; the preset's stream volumes are applied only through
        // applyProfile.
        volumeController.setCurve(loadCurve(mapped));
    }

    public void onDeviceDisconnected(String key) {
        new AudioServiceCallback(1, this).invoke(key);
    }

    @Override
    public void onDestroy() {
        // Teardown runs in the reverse order of onCreate, so nothing registered there outlives the
        // service.
        volumeMonitor.stop();
        getContentResolver().unregisterContentObserver(volumeController.getSettingsObserver());
        unregisterReceiver(sessionReceiver);
        // Without this, the engine would keep calling the listener, which posts to this service's
        // overlay.
        volumeController.getListeners().remove(stepListener);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only: binding yields no interface.
        return null;
    }
}
