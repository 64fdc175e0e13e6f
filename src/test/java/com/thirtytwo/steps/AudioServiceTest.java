/*
 * Drives AudioService under Robolectric and checks what reaches the shared EqualizerEngine, the
 * stream volumes and the volume overlay. Each test starts from a reset engine and a freshly
 * created service. It also has a stored curve named HP that lifts 1000 Hz by 6 dB. Sessions enter
 * through the same broadcast a player sends, and commands go through startCommand. Time-based
 * behaviour is driven by idling the main looper. The engine's per-session DynamicsProcessing map
 * is read by reflection, so assertions see the processor the service actually configured.
 */
package com.thirtytwo.steps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.DynamicsProcessing;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.audio.effects.AudioProfilesKt;
import app.audio.effects.EqualizerEngine;
import app.audio.effects.Prefs;
import app.audio.effects.Preset;
import app.audio.effects.VolumeOverlay;
import curves.ProfileManager;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import kotlin.Pair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
    ServiceController<AudioService> controller;
    AudioService service;
    AudioManager audio;
    Prefs prefs;

    @Before
    public void setUp() {
        // Reset before building the service, so engine state from an earlier test does not leak
        // into this test's volumeController.
        TestSupport.resetEngine();
        controller = Robolectric.buildService(AudioService.class).create();
        service = controller.get();
        audio = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        prefs = new Prefs(service);
        ArrayList<Pair<Integer, Float>> bands = new ArrayList<>();
        bands.add(new Pair<>(1000, 6f));
        // Stored under the same name as the preset the tests activate, so activating HP pulls in
        // this curve.
        new ProfileManager(service).save("HP", bands);
    }

    /**
     * Runs main-looper tasks due within ms; idle(0) runs only what is already due, so delayed
     * hides and posted work need a larger value.
     */
    void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    void openSession(int session) {
        service.sendBroadcast(new Intent(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION)
                .putExtra(AudioEffect.EXTRA_AUDIO_SESSION, session).putExtra(AudioEffect.EXTRA_PACKAGE_NAME, "com.player"));
        // The broadcast is delivered on the main looper, so the session is not attached until this
        // idle runs.
        idle(0);
    }

    @SuppressWarnings("unchecked")
    DynamicsProcessing processor(int session) throws Exception {
        // Yields null for a session that was never attached, which the destroy test relies on.
        Field f = EqualizerEngine.class.getDeclaredField("dynamicsProcessors");
        f.setAccessible(true);
        return ((Map<Integer, DynamicsProcessing>) f.get(service.volumeController)).get(session);
    }

    // The 1000 Hz pre-EQ band of the session's processor.
    float gain(int session) throws Exception {
        return processor(session).getPreEqBandByChannelIndex(0, 5).getGain();
    }

    /**
     * An action-only intent sent through startCommand, the same entry the activities use to reach
     * the service.
     */
    void start(String action) {
        controller.withIntent(new Intent(action)).startCommand(0, 0);
    }

    VolumeOverlay showOverlay() {
        // Any step change shows the overlay; step 5 is the value the overlay counter is checked
        // against.
        service.volumeController.setVolumeStep(5);
        idle(0);
        return service.overlay;
    }

    @Test
    public void applyAndClearProfile() throws Exception {
        openSession(7);
        prefs.savePreset(new Preset("HP", 32, 3, -1, 2, -1));
        prefs.setActivePreset("HP");
        // Read before applying, so the later check proves the -1 entry left this stream untouched.
        int call = audio.getStreamVolume(0);
        start("com.thirtytwo.steps.APPLY_PROFILE");
        // 6 dB is the gain the HP curve from setUp gives the 1000 Hz band.
        assertEquals(6f, gain(7), 0.01f);
        assertEquals(3, audio.getStreamVolume(2));
        assertEquals(2, audio.getStreamVolume(4));
        assertEquals(call, audio.getStreamVolume(0));
        // The active preset is cleared first, so CLEAR_PROFILE has nothing to re-apply and the
        // band falls back to 0 dB.
        prefs.setActivePreset(null);
        start("com.thirtytwo.steps.CLEAR_PROFILE");
        assertEquals(0f, gain(7), 0.01f);
    }

    @Test
    public void sessionsAndOutsideVolumeReachTheEngineUntilDestroy() throws Exception {
        openSession(9);
        assertNotNull(processor(9));
        // Setting the stream directly bypasses the engine; only the settings notification makes
        // the service re-read the volume, which here becomes step 16.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
        service.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
        idle(0);
        assertEquals(16, service.volumeController.getCurrentStep());
        // After destroy the session broadcast must no longer reach the engine, so session 10 gets
        // no processor.
        controller.destroy();
        openSession(10);
        assertNull(processor(10));
    }

    @Test
    public void stepChangeShowsOverlayThenHides() {
        VolumeOverlay overlay = showOverlay();
        TextView text = overlay.overlayView.findViewById(R.id.volume_num);
        assertTrue(overlay.overlayView.isAttachedToWindow());
        assertEquals("5/32", text.getText().toString());
        assertEquals("Music", overlay.statusText.getText().toString());
        // 1500 ms of idling runs the delayed hide, which detaches the view and drops the overlay's
        // reference to it.
        idle(1500);
        assertFalse(text.isAttachedToWindow());
        assertNull(overlay.overlayView);
        // With hide_overlay set, a further step change must not recreate the view.
        prefs.prefs.edit().putBoolean("hide_overlay", true).apply();
        showOverlay();
        assertNull(overlay.overlayView);
    }

    @Test
    public void draggingOverlaySlidersSetsStepAndSavesStreams() {
        prefs.setActivePreset("HP");
        VolumeOverlay overlay = showOverlay();
        drag(overlay.volumeBar, 20);
        assertEquals(20, service.volumeController.getCurrentStep());
        // This slider sets the stream read back as 2 and, with HP active, writes the same level
        // into the first stored preset.
        drag(overlay.overlayView.findViewById(R.id.playslidergraph), 4);
        assertEquals(4, audio.getStreamVolume(2));
        assertEquals(4, prefs.loadPresets().get(0).ringVolume);
    }

    /**
     * Calls start, change with fromUser true, then stop, the order a real touch delivers, so
     * listeners that act on release are exercised.
     */
    void drag(SeekBar bar, int progress) {
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        l.onProgressChanged(bar, progress, true);
        l.onStopTrackingTouch(bar);
    }

    @Test
    public void overlayButtonsCycleRingerAndOpenApp() {
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        VolumeOverlay overlay = showOverlay();
        ImageView ringer = overlay.overlayView.findViewById(R.id.ring_mode_seekbar);
        // Modes and expected icons are paired by index; starting from normal, each click moves to
        // the next entry.
        int[] modes = {1, 0, 2}, icons = {R.drawable.btn_mode_vibrate, R.drawable.btn_mode_silent, R.drawable.btn_mode_sound};
        for (int i = 0; i < 3; i++) {
            ringer.performClick();
            assertEquals(modes[i], audio.getRingerMode());
            assertEquals(icons[i], shadowOf(ringer.getDrawable()).getCreatedFromResId());
        }
        // Tapping the icon starts MainActivity and dismisses the overlay.
        overlay.iconView.performClick();
        idle(0);
        assertEquals(MainActivity.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());
        assertNull(overlay.overlayView);
    }

    @Test
    public void mappedHeadphoneSwitchesProfileAndRestores() throws Exception {
        // Attaches session 3 directly, skipping the broadcast, so gain(3) has a processor to read.
        service.volumeController.attachSession(null, 3);
        prefs.prefs.edit().putBoolean("auto_headphone_detection", true).apply();
        // Old is the preset the service must restore once the headphones leave.
        prefs.setActivePreset("Old");
        AudioDeviceInfo hp = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADPHONES).build();
        // The builder leaves the port without a role: make it an output.
        ReflectionHelpers.setField(ReflectionHelpers.getField(hp, "mPort"), "mRole", 2);
        // The key comes from the same deviceKey helper the app uses, so it matches the device
        // connected below.
        prefs.setDeviceMappings(Collections.singletonMap(AudioProfilesKt.deviceKey(hp), "HP"));
        shadowOf(audio).addOutputDevice(hp, true);
        // Device callbacks and the profile switch are posted; 500 ms lets them run.
        idle(500);
        assertEquals("HP", prefs.getActivePreset());
        assertEquals(6f, gain(3), 0.01f);
        shadowOf(audio).removeOutputDevice(hp, true);
        idle(0);
        // Removing the device restores the earlier active preset and the band returns to 0 dB.
        assertEquals("Old", prefs.getActivePreset());
        assertEquals(0f, gain(3), 0.01f);
    }
}
