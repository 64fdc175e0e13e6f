/*
 * Exercises MainActivity end to end: the step total and volume slider, stream sliders, preset rows
 * and shipped-profile search. It also covers EQ preset export and import, parametric profile
 * import and the spectrum view. Every test resets the engine and seeds prefs before starting the
 * activity, because the activity reads them during setup. Actions sent to AudioService are
 * observed by draining Robolectric's started-service queue. File choosers are answered by feeding
 * a file Uri back as the activity result.
 */
package com.thirtytwo.steps;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;

import app.audio.effects.EqPreset;
import app.audio.effects.EqualizerEngine;
import app.audio.effects.Prefs;
import app.audio.effects.Preset;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;
    private Prefs prefs;
    private MainActivity activity;

    @Before
    public void setUp() {
        TestSupport.resetEngine();
        app = RuntimeEnvironment.getApplication();
        prefs = new Prefs(app);
    }

    /**
     * Setup may start services; the loop drains them so nextServiceAction only sees what the test
     * itself triggers.
     */
    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(app).getNextStartedService() != null) { }
    }

    private String nextServiceAction() {
        return shadowOf(app).getNextStartedService().getAction();
    }

    /**
     * Returns null when the list is empty, which the delete checks use.
     */
    private View row(int listId) {
        return ((LinearLayout) activity.findViewById(listId)).getChildAt(0);
    }

    // Picks a file through the launcher the clicked control starts.
    private void pick(int controlId, File file) {
        activity.findViewById(controlId).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // -1 is Activity.RESULT_OK, so the activity treats the Uri as a chosen file.
        shadowOf(activity).receiveResult(request, -1, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * Writes UTF-8 text into the cache dir so pick can hand it over as a file Uri.
     */
    private File file(String name, String text) throws Exception {
        File f = new File(app.getCacheDir(), name);
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    @Test
    public void stepsInputSetsTotalAndDragSetsStep() {
        start();
        // 5000 is above the limit, so the field is rewritten to the 1000 maximum.
        activity.stepsInput.setText("5000");
        activity.stepsInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("1000", activity.stepsInput.getText().toString());
        activity.stepsInput.setText("20");
        activity.stepsInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Confirming 20 makes it the slider maximum, so progress 7 reads as 7/20.
        SeekBar bar = (SeekBar) activity.volumeSeekbar;
        assertEquals(20, bar.getMax());
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 7, true);
        assertEquals("7/20", activity.volumeCounter.getText().toString());
        assertEquals(7, EqualizerEngine.getInstance(app).getCurrentStep());
        // A step change from elsewhere reaches the bar and counter.
        EqualizerEngine.getInstance(app).setVolumeStep(3);
        assertEquals(3, bar.getProgress());
        assertEquals("3/20", activity.volumeCounter.getText().toString());
    }

    @Test
    public void streamSliderReleaseSavesIntoActivePreset() {
        prefs.addPreset(new Preset("A", 32, -1, -1, -1, -1));
        prefs.setActivePreset("A");
        start();
        SeekBar ring = activity.findViewById(R.id.ring_seekbar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(ring).getOnSeekBarChangeListener();
        // Release is what writes the level into active preset A; the progress change alone is not
        // checked.
        listener.onProgressChanged(ring, 3, true);
        listener.onStopTrackingTouch(ring);
        assertEquals(3, prefs.loadPresets().get(0).ringVolume);
    }

    @Test
    public void presetTapActivatesAndSecondTapClears() {
        prefs.addPreset(new Preset("A", 40, -1, -1, -1, -1));
        start();
        // The first tap activates A, adopts its 40 steps as maxStep and asks the service to apply
        // it; a second tap on the same row clears.
        row(R.id.presets_list).performClick();
        assertEquals("A", prefs.getActivePreset());
        assertEquals(40, prefs.maxStep());
        assertEquals("com.thirtytwo.steps.APPLY_PROFILE", nextServiceAction());
        row(R.id.presets_list).performClick();
        assertNull(prefs.getActivePreset());
        assertEquals("com.thirtytwo.steps.CLEAR_PROFILE", nextServiceAction());
    }

    @Test
    public void longPressRemoveDeletesActivePreset() {
        prefs.addPreset(new Preset("A", 40, -1, -1, -1, -1));
        prefs.setActivePreset("A");
        start();
        // Long press opens a remove confirmation; confirming clears the stored preset, the active
        // name, the engine profile and the row.
        row(R.id.presets_list).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(prefs.loadPresets().isEmpty());
        assertNull(prefs.getActivePreset());
        assertEquals("com.thirtytwo.steps.CLEAR_PROFILE", nextServiceAction());
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.presets_list)).getChildCount());
    }

    @Test
    public void searchListsShippedProfileAndTapMakesItActive() throws Exception {
        start();
        // Shipped profiles load off the main thread, since this wait never idles the looper;
        // searching earlier would find no suggestions.
        while (!activity.profilesLoaded) {
            Thread.sleep(10);
        }
        activity.findViewById(R.id.search_placeholder).performClick();
        EditText input = activity.findViewById(R.id.search_input);
        assertEquals(View.VISIBLE, input.getVisibility());
        // Wi matches the shipped wireless earbuds profile as the first suggestion.
        input.setText("Wi");
        View suggestion = row(R.id.search_suggestions);
        assertEquals("Generic Wireless Earbuds", ((TextView) suggestion.findViewById(R.id.suggestion_name)).getText().toString());
        // Tapping stores it as a preset, makes it active, applies it and closes the search UI.
        suggestion.performClick();
        assertEquals("Generic Wireless Earbuds", prefs.getActivePreset());
        assertEquals("Generic Wireless Earbuds", prefs.loadPresets().get(0).headphoneName);
        assertEquals("com.thirtytwo.steps.APPLY_PROFILE", nextServiceAction());
        assertEquals(View.GONE, input.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.search_suggestions).getVisibility());
    }

    @Test
    public void eqPresetAppliesExportsDeletesAndImportsBack() throws Exception {
        EqPreset warm = new EqPreset("Warm", 1, new ArrayList<>(Arrays.asList(1.5f, -2f)), null);
        prefs.save(warm);
        start();
        // Tapping stores the preset's mode, 1 here, as eq_mode.
        row(R.id.eq_presets_list).performClick();
        assertEquals(1, prefs.prefs.getInt("eq_mode", 0));
        row(R.id.eq_presets_list).performLongClick();
        // Menu item 0 is export, which asks for a document to create.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        File exported = new File(app.getCacheDir(), "warm.json");
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.getAction());
        // Answering with a cache file makes the activity write the preset there.
        shadowOf(activity).receiveResult(request, -1, new Intent().setData(Uri.fromFile(exported)));
        assertEquals("Exported: Warm", ShadowToast.getTextOfLatestToast());
        row(R.id.eq_presets_list).performLongClick();
        // Item 1 deletes the preset from prefs and from the list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(prefs.getPresets().isEmpty());
        assertNull(row(R.id.eq_presets_list));
        // Importing the exported file must give back a preset equal to the original.
        pick(R.id.import_preset, exported);
        assertEquals(Arrays.asList(warm), prefs.getPresets());
        assertEquals("Imported: Warm", ShadowToast.getTextOfLatestToast());
        pick(R.id.import_preset, file("bad.json", "{not json"));
        assertEquals("Import failed — invalid file", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void parametricFileImportsAsActiveProfile() throws Exception {
        start();
        // A preamp and one filter; the file name without its extension becomes the preset name.
        pick(R.id.import_profile, file("MyCans.txt", "Preamp: -4 dB\nFilter 1: ON PK Fc 100 Hz Gain 4 dB Q 1.0\n"));
        assertEquals("MyCans", prefs.getActivePreset());
        assertEquals("MyCans", prefs.loadPresets().get(0).headphoneName);
        assertEquals("com.thirtytwo.steps.APPLY_PROFILE", nextServiceAction());
        // Text with no filter lines is rejected with a toast and no preset.
        pick(R.id.import_profile, file("notes.txt", "hello"));
        assertEquals("Could not parse file", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void grantedPermissionShowsSpectrumAndCaptureMovesLevels() throws Exception {
        start();
        SpectrumAnalyzerView view = activity.findViewById(R.id.spectrum_view);
        assertEquals(View.GONE, view.getVisibility());
        // Granted before the click so the view is shown rather than a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.findViewById(R.id.show_spectrum).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, view.getVisibility());
        // The visualizer is private, so its shadow is reached by reflection in order to feed data.
        Field field = MainActivity.class.getDeclaredField("visualizer");
        field.setAccessible(true);
        ShadowVisualizer visualizer = Shadow.extract(field.get(activity));
        visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getSamplingRate() {
                // Visualizer rates are in milliHertz, so this is 44.1 kHz.
                return 44100000;
            }

            @Override
            public int getFft(byte[] fft) {
                // A constant nonzero spectrum, so the sampled band should rise above the floor.
                Arrays.fill(fft, (byte) 64);
                return Visualizer.SUCCESS;
            }
        });
        visualizer.triggerDataCapture();
        ShadowLooper.idleMainLooper();
        // Any level above floorDb in band 10 proves the capture reached the view.
        assertTrue(view.levels[10] > view.floorDb);
    }
}
