/*
 * Checks SettingsActivity controls against the effects EqualizerEngine applies to session 3, plus
 * the overlay hide switch and saving an edited graphic-EQ curve. setUp writes a probed device
 * profile that claims dual channel, limiter, multiband compressor, five post-EQ bands, virtualizer
 * and reverb, so the engine builds every effect. It then attaches session 3 and opens settings
 * through MainActivity's button. Effects are read from the engine's private per-session maps by
 * reflection.
 */
package com.thirtytwo.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.media.audiofx.DynamicsProcessing;
import android.media.audiofx.EnvironmentalReverb;
import android.media.audiofx.Virtualizer;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.audio.effects.EqualizerEngine;
import app.audio.effects.Prefs;
import app.audio.effects.Preset;
import app.audio.effects.HeadphonePresetClickListener;

import curves.ProfileManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private EqualizerEngine engine;
    private MainActivity main;
    private SettingsActivity settings;

    @Before
    public void setUp() {
        TestSupport.resetEngine();
        // commit writes synchronously, so the profile is stored before the engine instance is
        // created below.
        app.getSharedPreferences("device_profile", 0).edit().putBoolean("probed", true).putBoolean("dual_channel", true)
                .putBoolean("has_limiter", true).putBoolean("has_mbc", true).putInt("max_post_eq", 5)
                .putBoolean("has_virtualizer", true).putBoolean("has_reverb", true).commit();
        engine = EqualizerEngine.getInstance(app);
        engine.attachSession(null, 3);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.open_settings).performClick();
        settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    // The engine keeps its effects in private maps by session.
    @SuppressWarnings("unchecked")
    private <T> T effect(String map) throws ReflectiveOperationException {
        Field field = EqualizerEngine.class.getDeclaredField(map);
        field.setAccessible(true);
        return ((Map<Integer, T>) field.get(engine)).get(3);
    }

    /**
     * Sets the progress, then calls the listener with fromUser true as a user drag would.
     */
    private static void drag(SeekBar bar, int progress) {
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    private void drag(int id, int progress) {
        drag((SeekBar) settings.findViewById(id), progress);
    }

    private void click(int id) {
        settings.findViewById(id).performClick();
    }

    @Test
    public void balanceStoresShowsAndAttenuatesOneChannel() throws Exception {
        DynamicsProcessing dp = effect("dynamicsProcessors");
        TextView text = settings.findViewById(R.id.balance_text);
        assertEquals("Centre", text.getText().toString());
        // The asserts fit a 0..200 bar centred at 100: 150 gives balance 0.5, shown as Right 50%,
        // and the left channel is cut by 0.5 × 96 = 48 dB.
        drag(R.id.balance_seekbar, 150);
        assertEquals(0.5f, new Prefs(app).prefs.getFloat("channel_balance", 0f), 0f);
        assertEquals("Right 50%", text.getText().toString());
        assertEquals(-48f, dp.getLimiterByChannelIndex(0).getPostGain(), 0.01f);
        assertEquals(0f, dp.getLimiterByChannelIndex(1).getPostGain(), 0f);
        // 40 gives -0.6, shown as Left 60%, and the right channel is cut by 57.6 dB; back at 100
        // the cut is 0.
        drag(R.id.balance_seekbar, 40);
        assertEquals("Left 60%", text.getText().toString());
        assertEquals(-57.6f, dp.getLimiterByChannelIndex(1).getPostGain(), 0.01f);
        drag(R.id.balance_seekbar, 100);
        assertEquals(0f, dp.getLimiterByChannelIndex(1).getPostGain(), 0f);
    }

    @Test
    public void eachControlChangesWhatTheEngineApplies() throws Exception {
        DynamicsProcessing dp = effect("dynamicsProcessors");
        // Step 8 is set so the input gain below equals preamp plus stepToVolume(8)/100.
        new Prefs(app).prefs.edit().putInt("current_step", 8).apply();
        // Loudness compensation enables the pre-EQ, but band 0 stays flat until the threshold is
        // raised.
        click(R.id.equal_loudness_switch);
        assertTrue(dp.getPreEqByChannelIndex(0).isEnabled());
        assertEquals(0f, dp.getPreEqBandByChannelIndex(0, 0).getGain(), 0f);
        drag(R.id.loudness_threshold_seekbar, 60);
        assertTrue(dp.getPreEqBandByChannelIndex(0, 0).getGain() > 5f);

        // Bar value 15 is stored as a 3 dB preamp.
        drag(R.id.preamp_seekbar, 15);
        assertEquals(3f, new Prefs(app).prefs.getFloat("preamp_db", 0f), 0f);
        assertEquals(3f + engine.stepToVolume(8) / 100f, dp.getInputGainByChannelIndex(0), 1e-4f);

        // Boost 6 lifts post-EQ band 0 by 6 dB; band 2 joins only after the cutoff is raised to
        // 210.
        drag(R.id.bass_boost_seekbar, 6);
        assertEquals(6f, dp.getPostEqBandByChannelIndex(1, 0).getGain(), 0f);
        assertEquals(0f, dp.getPostEqBandByChannelIndex(1, 2).getGain(), 0f);
        drag(R.id.bass_cutoff_seekbar, 210);
        assertEquals(6f, dp.getPostEqBandByChannelIndex(1, 2).getGain(), 0f);
        // The compressor stays off until the tight bass type is chosen.
        assertFalse(dp.getMbcByChannelIndex(0).isEnabled());
        click(R.id.bass_type_tight);
        assertTrue(dp.getMbcByChannelIndex(1).isEnabled());

        click(R.id.limiter_switch);
        assertTrue(dp.getLimiterByChannelIndex(1).isEnabled());

        Virtualizer virtualizer = effect("virtualizers");
        click(R.id.virtualizer_switch);
        assertTrue(virtualizer.getEnabled());
        drag(R.id.virtualizer_strength_seekbar, 700);
        assertEquals(700, virtualizer.getRoundedStrength());
        // Crossfeed takes over the virtualizer strength, starting at 250 and then following its
        // own slider.
        click(R.id.crossfeed_switch);
        assertEquals(250, virtualizer.getRoundedStrength());
        drag(R.id.crossfeed_strength_seekbar, 400);
        assertEquals(400, virtualizer.getRoundedStrength());

        EnvironmentalReverb reverb = effect("reverbs");
        click(R.id.reverb_switch);
        assertTrue(reverb.getEnabled());
        // The hall preset sets a 3920 ms decay.
        click(R.id.reverb_hall);
        assertEquals(3920, reverb.getDecayTime());
    }

    @Test
    public void hideSwitchStopsTheOverlay() {
        // Created so its overlay follows engine step changes.
        AudioService service = Robolectric.buildService(AudioService.class).create().get();
        click(R.id.hide_overlay_switch);
        // The overlay update is posted, so the looper is idled before shown is read.
        engine.volumeUp();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.overlay.shown);
        click(R.id.hide_overlay_switch);
        engine.volumeUp();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.overlay.shown);
    }

    @Test
    public void editedBandSavedUnderNameBecomesActiveProfile() {
        // A two-point curve at 2 dB for the editor to open.
        new ProfileManager(app).save("Flat", new ArrayList<>(List.of(new Pair<>(31, 2f), new Pair<>(16000, 2f))));
        // The listener starts GraphicEqActivity for the preset's curve.
        new HeadphonePresetClickListener(main, new Preset("Flat", 32, -1, -1, -1, -1), 1).onClick(new View(main));
        GraphicEqActivity eq = Robolectric.buildActivity(GraphicEqActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The second child of band_list is moved to 180, which the saved curve shows as 31 Hz at 6
        // dB.
        drag((SeekBar) ((LinearLayout) eq.findViewById(R.id.band_list)).getChildAt(1), 180);
        eq.findViewById(R.id.save_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The name dialog is prefilled with the source profile's name.
        EditText input = (EditText) shadowOf(dialog).getView();
        assertEquals("Flat", input.getText().toString());
        input.setText("Mine");
        // Cleared so the next started service is the one sent on save.
        shadowOf(app).clearStartedServices();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Mine", new Prefs(app).getActivePreset());
        List<?> bands = new ProfileManager(app).loadProfile("Mine").bands;
        // The saved curve has a 62 Hz band at the source's flat 2 dB, so it holds more than the
        // two stored points.
        assertEquals(Arrays.asList(new Pair<>(31, 6f), new Pair<>(62, 2f)), bands.subList(0, 2));
        assertEquals("com.thirtytwo.steps.APPLY_PROFILE", shadowOf(eq).getNextStartedService().getAction());
        assertTrue(eq.isFinishing());
    }
}
