/*
 * Drives the main screen from the engine and the preferences. onCreate starts AudioService and
 * wires the step bar, the total-steps field, the four stream sliders and the profile search. It
 * also registers launchers for preset import, export, band files and the audio permission, then
 * loads profiles on a background thread. While the activity lives, the engine's listener keeps the
 * step display current; onResume posts a refresh, and refreshUi redraws the steps, stream levels
 * and both preset lists from current state. Once RECORD_AUDIO is granted, onPermissionGranted
 * starts a Visualizer whose captures go to a listener built on the profile manager, whose callback
 * holds this activity and the spectrum view.
 */
package com.thirtytwo.steps;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.MutableLiveData;

import app.audio.effects.ActivityResultHandler;
import app.audio.effects.ActivitySpectrumPair;
import app.audio.effects.DeferredActionRunnable;
import app.audio.effects.EditTextFocusListener;
import app.audio.effects.EqPreset;
import app.audio.effects.EqualizerEngine;
import app.audio.effects.Prefs;
import app.audio.effects.Preset;
import app.audio.effects.PresetClickListener;
import app.audio.effects.HeadphonePresetClickListener;
import app.audio.effects.PresetLongClickListener;
import app.audio.effects.SearchTextWatcher;
import app.audio.effects.VisualizerCaptureListener;
import app.audio.effects.VolumeDisplayUpdater;
import app.audio.effects.VolumeSeekBarListener;
import app.audio.effects.VolumeSeekListener;
import app.insets.WindowControllerCompat;

import curves.ProfileManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

import kotlin.ranges.RangesKt;

/**
 * The launcher: volume steps, stream sliders, headphone profiles and their search, EQ presets with
 * import and export, and the spectrum once RECORD_AUDIO is granted.
 */
public class MainActivity extends e.g {
    public static int ID;
    public static int INIT_MARKER;
    public final MutableLiveData<Boolean> searchState = new MutableLiveData<>(false);
    public ProfileManager profileManager;
    public volatile boolean profilesLoaded;
    /**
     * Declared as a ProgressBar but cast to SeekBar in onCreate, so the layout's view must be a
     * SeekBar.
     */
    public ProgressBar volumeSeekbar;
    public TextView volumeCounter;
    public TextView stepsInput;
    public EqualizerEngine volumeController;
    public Prefs prefs;
    /**
     * Kept as a field, unlike the other launchers, so code outside onCreate can start an export.
     */
    public ActivityResultLauncher exportLauncher;
    /**
     * Cast to SpectrumAnalyzerView in onPermissionGranted, so the layout's spectrum_view must be
     * one.
     */
    public View permissionGatedView;

    // The engine reports (step, maxStep) from any thread; the bar and counter follow on the UI thread.
    private final Function2<Integer, Integer, Unit> volumeListener = (step, maxStep) -> {
        runOnUiThread(new VolumeDisplayUpdater(this, maxStep, step));
        return Unit.INSTANCE;
    };
    /**
     * Created only once the permission is granted, and released in onDestroy.
     */
    private Visualizer visualizer;

    // Ring, notification, alarm and call, each with its slider and "volume/max" label.
    private static final int[] STREAMS = {AudioManager.STREAM_RING, AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_ALARM, AudioManager.STREAM_VOICE_CALL};
    /**
     * STREAMS, STREAM_BARS and STREAM_LABELS are index-aligned: entry i of each belongs to the
     * same stream.
     */
    private static final int[] STREAM_BARS = {R.id.ring_seekbar, R.id.notification_seekbar, R.id.alarm_seekbar, R.id.call_seekbar};
    private static final int[] STREAM_LABELS = {R.id.ring_value, R.id.notification_value, R.id.alarm_value, R.id.call_value};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prefs = new Prefs(this);
        volumeController = EqualizerEngine.getInstance(this);
        profileManager = new ProfileManager(this);
        // Started rather than bound, so the service outlives this screen; each start sends an
        // intent with no action, which the service treats as neither command.
        startService(new Intent(this, AudioService.class));

        volumeSeekbar = findViewById(R.id.volume_seekbar);
        volumeCounter = findViewById(R.id.volume_counter);
        stepsInput = findViewById(R.id.steps_input);
        permissionGatedView = findViewById(R.id.spectrum_view);
        ((SeekBar) volumeSeekbar).setOnSeekBarChangeListener(new VolumeSeekListener(this));
        // Removed in onDestroy; otherwise the engine would keep posting display updates for a
        // finished activity.
        volumeController.getListeners().add(volumeListener);
        // A new total is taken when the keyboard's done key is pressed, clamped to 1..1000.
        stepsInput.setOnEditorActionListener((view, actionId, event) -> {
            // Returning false for other actions leaves them to the default handling.
            if (actionId != EditorInfo.IME_ACTION_DONE) {
                return false;
            }
            try {
                int steps = Integer.parseInt(view.getText().toString().trim());
                // Clamped before storing: 0 becomes 1 and 5000 becomes 1000.
                prefs.prefs.edit().putInt("total_steps", RangesKt.coerceIn(steps, 1, 1000)).apply();
                // Called only after the new total is stored, so the engine syncs against the new
                // value.
                volumeController.syncStepFromVolume();
            } catch (NumberFormatException e) {
                // Not a number: the stored total stays and is shown again.
            }
            // Rewritten in every case, so a clamped entry shows its clamped value.
            stepsInput.setText(String.valueOf(prefs.maxStep()));
            refreshVolumeUi();
            // False even after handling, so the keyboard's default done behaviour still runs.
            return false;
        });

        AudioManager audioManager = volumeController.audioManager;
        for (int i = 0; i < STREAMS.length; i++) {
            SeekBar bar = findViewById(STREAM_BARS[i]);
            // Each slider's range is that stream's own system maximum, which can differ between
            // streams and devices.
            int max = audioManager.getStreamMaxVolume(STREAMS[i]);
            bar.setMax(max);
            bar.setOnSeekBarChangeListener(new VolumeSeekBarListener(audioManager, STREAMS[i], findViewById(STREAM_LABELS[i]), max, this));
        }

        EditText searchInput = findViewById(R.id.search_input);
        View placeholder = findViewById(R.id.search_placeholder);
        LinearLayout suggestions = findViewById(R.id.search_suggestions);
        placeholder.setOnClickListener(view -> {
            placeholder.setVisibility(View.GONE);
            searchInput.setVisibility(View.VISIBLE);
            searchInput.requestFocus();
            new WindowControllerCompat(getWindow(), searchInput).compat.show();
        });
        searchInput.addTextChangedListener(new SearchTextWatcher(suggestions, this, new Ref.ObjectRef(), searchInput, placeholder, 1));
        searchInput.setOnFocusChangeListener(new EditTextFocusListener(this, searchInput, placeholder, suggestions));

        // Launchers are registered in onCreate, before the activity starts, as the Activity Result
        // API requires.
        ActivityResultLauncher importLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler(this, 0));
        ActivityResultLauncher permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultHandler(this, 1));
        ActivityResultLauncher bandFileLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler(this, 2));
        exportLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler(this, 3));
        findViewById(R.id.import_preset).setOnClickListener(view -> importLauncher.launch(
                new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")));
        findViewById(R.id.import_profile).setOnClickListener(view -> bandFileLauncher.launch(
                new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")));
        findViewById(R.id.show_spectrum).setOnClickListener(view -> permissionLauncher.launch(Manifest.permission.RECORD_AUDIO));
        findViewById(R.id.open_settings).setOnClickListener(view -> startActivity(new Intent(this, SettingsActivity.class)));
        findViewById(R.id.open_device_mappings).setOnClickListener(view -> startActivity(new Intent(this, DeviceMappingsActivity.class)));
        findViewById(R.id.open_per_app_eq).setOnClickListener(view -> startActivity(new Intent(this, PerAppEqActivity.class)));

        // Already granted: the same path as a granted request, without asking.
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            new ActivityResultHandler(this, 1).onActivityResult(Boolean.TRUE);
        }
        // Profiles load off the UI thread; search lists nothing until they are in.
        new Thread(() -> {
            // Kind 0 runs on this background thread, and kind 2 is posted only after it returns,
            // so kind 2 always sees kind 0's work finished.
            new DeferredActionRunnable(this, 0).run();
            runOnUiThread(new DeferredActionRunnable(this, 2));
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Other screens and the service may have changed the steps or the presets meanwhile.
        new Handler(Looper.getMainLooper()).post(new DeferredActionRunnable(this, 1));
    }

    @Override
    protected void onDestroy() {
        // The listener goes first so that no further step updates run against a finishing screen.
        volumeController.getListeners().remove(volumeListener);
        if (visualizer != null) {
            // Releases the native capture; clearing the field keeps a later null check accurate.
            visualizer.release();
            visualizer = null;
        }
        super.onDestroy();
    }

    public void refreshUi() {
        refreshVolumeUi();
        stepsInput.setText(String.valueOf(prefs.maxStep()));
        AudioManager audioManager = volumeController.audioManager;
        for (int i = 0; i < STREAMS.length; i++) {
            SeekBar bar = findViewById(STREAM_BARS[i]);
            // Reads the live system volumes, so changes made elsewhere show up here.
            int volume = audioManager.getStreamVolume(STREAMS[i]);
            // setProgress also fires each slider's change listener, with fromUser false.
            bar.setProgress(volume);
            ((TextView) findViewById(STREAM_LABELS[i])).setText(volume + "/" + bar.getMax());
        }
        refreshPresets();
    }

    /** Redraws the headphone presets, the active one highlighted, and then the EQ presets. */
    public void refreshPresets() {
        LinearLayout list = findViewById(R.id.presets_list);
        list.removeAllViews();
        // Read once, so every row is compared against the same active name.
        String active = prefs.getActivePreset();
        for (Preset preset : prefs.loadPresets()) {
            LinearLayout row = new LinearLayout(this);
            row.setGravity(android.view.Gravity.CENTER_VERTICAL);
            TextView name = new TextView(this);
            name.setText(preset.headphoneName + " · " + preset.steps + " steps");
            name.setPadding(8, 24, 8, 24);
            // Width 0 with weight 1 lets the name take whatever space the two buttons leave.
            row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            // equals(null) is false, so with no active profile no row is highlighted.
            if (preset.headphoneName.equals(active)) {
                row.setBackgroundColor(0xFFBBDEFB);
                name.setTypeface(null, Typeface.BOLD);
            }
            // The row applies the preset with its own step count; "Keep steps" applies it with the
            // current total; "Edit" opens the graphic editor on it. A long press asks to remove it.
            row.setOnClickListener(new HeadphonePresetClickListener(this, preset, 0));
            row.setOnLongClickListener(new PresetLongClickListener(this, preset, 0));
            Button keepSteps = new Button(this);
            keepSteps.setText("Keep steps");
            keepSteps.setOnClickListener(new HeadphonePresetClickListener(this, preset, 2));
            keepSteps.setOnLongClickListener(new PresetLongClickListener(this, preset, 1));
            row.addView(keepSteps);
            Button edit = new Button(this);
            edit.setText("Edit");
            edit.setOnClickListener(new HeadphonePresetClickListener(this, preset, 1));
            row.addView(edit);
            list.addView(row);
        }
        // The EQ preset menu's delete refreshes through here.
        refreshEqPresets();
    }

    public void refreshVolumeUi() {
        // Runs the updater directly, so callers must be on the UI thread, unlike the listener,
        // which posts its updates.
        new VolumeDisplayUpdater(this, prefs.maxStep(), volumeController.getCurrentStep()).run();
    }

    public void refreshEqPresets() {
        LinearLayout list = findViewById(R.id.eq_presets_list);
        list.removeAllViews();
        for (EqPreset preset : prefs.getPresets()) {
            TextView row = new TextView(this);
            // Mode 2 is labelled parametric; every other mode value shows as graphic.
            row.setText(preset.name + (preset.mode == 2 ? " · parametric" : " · graphic"));
            row.setPadding(8, 24, 8, 24);
            row.setOnClickListener(new PresetClickListener(this, preset, 0));
            row.setOnLongClickListener(new PresetLongClickListener(this, preset, 2));
            list.addView(row);
        }
    }

    /** Shows the spectrum of the output mix (session 0). */
    public void onPermissionGranted() {
        findViewById(R.id.show_spectrum).setVisibility(View.GONE);
        SpectrumAnalyzerView view = (SpectrumAnalyzerView) permissionGatedView;
        profileManager.callback = new ActivitySpectrumPair(this, view);
        // Session 0 is the output mix, and capturing it needs RECORD_AUDIO, so this runs only
        // after the grant.
        visualizer = new Visualizer(0);
        // The capture listener's levels assume 1024-byte captures; the device range may be narrower.
        int[] range = Visualizer.getCaptureSizeRange();
        // With a range of [128, 512] the size becomes 512; with no range it asks for 1024
        // outright.
        visualizer.setCaptureSize(range != null ? RangesKt.coerceIn(1024, range[0], range[1]) : 1024);
        // Half the maximum capture rate; the false, true pair requests FFT data only, with no
        // waveform.
        visualizer.setDataCaptureListener(new VisualizerCaptureListener(profileManager), Visualizer.getMaxCaptureRate() / 2, false, true);
        // Enabled last because the capture size may only be set while the Visualizer is disabled.
        visualizer.setEnabled(true);
    }
}
