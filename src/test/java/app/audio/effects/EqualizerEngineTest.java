/*
 * Robolectric tests that drive EqualizerEngine through its shared preferences and the shadow
 * AudioManager. They inspect the DynamicsProcessing the engine creates for session 7 by reading
 * its private dynamicsProcessors map. Each test calls TestSupport.resetEngine, writes the
 * preferences it needs, then attaches the session. ShadowLooper.idleMainLooper advances
 * main-looper time so that delayed native-volume changes and gain ramps run at known points.
 * Stream 3 is AudioManager.STREAM_MUSIC.
 */
package app.audio.effects;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.audiofx.DynamicsProcessing;
import android.media.audiofx.DynamicsProcessing.Limiter;
import com.thirtytwo.steps.TestSupport;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import kotlin.Pair;
import kotlin.Unit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EqualizerEngineTest {
    private Context ctx;
    private AudioManager am;
    private SharedPreferences s;
    private EqualizerEngine e;

    @Before
    public void setUp() {
        // Called first in every test, before any engine instance is obtained.
        TestSupport.resetEngine();
        ctx = RuntimeEnvironment.getApplication();
        am = ctx.getSystemService(AudioManager.class);
        s = new Prefs(ctx).prefs;
    }

    /**
     * total_steps is written before the engine is fetched and session 7 of "com.player" is
     * attached. Tests that need other preferences write them before calling this.
     */
    private void attach(int steps) {
        s.edit().putInt("total_steps", steps).apply();
        e = EqualizerEngine.getInstance(ctx);
        e.attachSession("com.player", 7);
    }

    /**
     * Looks the processor up by session id 7; the result is null if no processor is attached for
     * that session.
     */
    private DynamicsProcessing dp() {
        try {
            Field f = EqualizerEngine.class.getDeclaredField("dynamicsProcessors");
            f.setAccessible(true);
            return ((Map<Integer, DynamicsProcessing>) f.get(e)).get(7);
        } catch (ReflectiveOperationException x) {
            throw new AssertionError(x);
        }
    }

    private float gain() {
        // The channel 0 input gain in dB, where the engine puts the per-step trim.
        return dp().getInputGainByChannelIndex(0);
    }

    private float pre(int band) {
        return dp().getPreEqBandByChannelIndex(0, band).getGain();
    }

    @Test
    public void setVolumeStepFollowsStepTableThenRamps() {
        attach(33);
        // Starting at native volume 1 makes the move to step 10 a rise.
        am.setStreamVolume(3, 1, 0);
        // Step 10 of 33: native 6, -150 cents; going up it starts one 199-cent step higher.
        e.setVolumeStep(10);
        assertEquals(10, s.getInt("current_step", -1));
        // −150 + 199 = 49 cents, i.e. 0.49 dB, applied before the native volume moves.
        assertEquals(0.49f, gain(), 1e-4);
        assertEquals(1, am.getStreamVolume(3));
        // After 5 ms the native volume has risen to 6.
        ShadowLooper.idleMainLooper(5, MILLISECONDS);
        assertEquals(6, am.getStreamVolume(3));
        // The gain then falls 0.5 dB every 15 ms until it reaches the step's own −1.5 dB.
        for (float g : new float[] {0f, -0.5f, -1f, -1.5f}) {
            ShadowLooper.idleMainLooper(15, MILLISECONDS);
            assertEquals(g, gain(), 1e-4);
        }
        // Native 15 takes its step gain from index 15 (213): -(0.4242 * 213).
        e.setVolumeStep(32);
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        assertEquals(15, am.getStreamVolume(3));
        // −0.4242 × 213 ≈ −90.4 cents, i.e. −0.90 dB.
        assertEquals(-0.90f, gain(), 1e-4);
        // Requests above total_steps clamp to 33, and step 0 gives native 0 with exactly 0 dB
        // gain.
        e.setVolumeStep(99);
        assertEquals(33, e.getCurrentStep());
        e.setVolumeStep(0);
        assertEquals(0, am.getStreamVolume(3));
        assertEquals(0f, gain(), 0);
        // A step past the table (total lowered) falls back to bandForStep: native 15, (17.97 - 15) * mean 297.
        assertEquals(882, e.stepToVolume(40));
    }

    @Test
    public void stepOnSameNativeVolumeCancelsRunningRamp() {
        attach(33);
        am.setStreamVolume(3, 1, 0);
        e.setVolumeStep(10);
        ShadowLooper.idleMainLooper(5, MILLISECONDS);
        // Step 11 keeps native 6, so its gain is set at once and the step-10 ramp must not land after it.
        e.setVolumeStep(11);
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        assertEquals(6, am.getStreamVolume(3));
        // stepToVolume returns cents, and dividing by 100 gives the dB read from the input gain.
        assertEquals(e.stepToVolume(11) / 100f, gain(), 1e-4);
    }

    @Test
    public void outsideVolumeMapsToStep() {
        attach(100);
        int[] got = new int[2];
        // The listener receives the new step and the total step count.
        e.getListeners().add((step, max) -> {
            got[0] = step;
            got[1] = max;
            return Unit.INSTANCE;
        });
        am.setStreamVolume(3, 9, 0);
        // Calling onChange directly stands in for the system reporting a volume change.
        e.getSettingsObserver().onChange(false);
        // 8/14 * 100 = 57; step 57 is native 9 less 0.02 * 199 cents.
        assertEquals("[57, 100]", Arrays.toString(got));
        assertEquals(-0.03f, gain(), 1e-4);
        am.setStreamVolume(3, 1, 0);
        e.getSettingsObserver().onChange(false);
        // Native 1 maps to step 1 and native 0 to step 0, as the next lines check.
        assertEquals(1, e.getCurrentStep());
        am.setStreamVolume(3, 0, 0);
        e.getSettingsObserver().onChange(false);
        assertEquals(0, e.getCurrentStep());
        // The engine's own writes are not taken for user changes.
        e.setStreamVolumeSilently(3, 12);
        e.getSettingsObserver().onChange(false);
        assertEquals(0, e.getCurrentStep());
        am.setStreamVolume(3, 2, 0);
        // syncStepFromVolume maps the current native volume explicitly, so native 2 of 100 steps
        // gives step 7.
        e.syncStepFromVolume();
        assertEquals(7, e.getCurrentStep());
    }

    @Test
    public void preEqSumsCurveLoudnessAndEq() {
        // Ten graphic EQ gains of 1 dB each, with equal loudness turned on.
        s.edit().putBoolean("equal_loudness", true).putString("graphic_eq_gains", "[1,1,1,1,1,1,1,1,1,1]").apply();
        attach(100);
        // The tests use mode 1 for the graphic gains and mode 2 for the parametric bands.
        e.onPresetChanged(1);
        ArrayList<Pair<Integer, Float>> bands = new ArrayList<>();
        bands.add(new Pair<>(31, 2f));
        bands.add(new Pair<>(62, 20f));
        e.setCurve(new HeadphoneProfile("Flat", "c", 0f, bands));
        // Step 5 of 100 is below the -20 dB threshold: loudness adds 10.8 * sqrt(0.5) at 31 Hz.
        e.setVolumeStep(5);
        assertTrue(dp().getPreEqByChannelIndex(0).isEnabled());
        assertEquals(2f + 7.637f + 1f, pre(0), 1e-3);
        // The expected value is exactly 24 dB, with zero tolerance.
        assertEquals(24f, pre(1), 0);
        e.setVolumeStep(10);
        // At step 10 loudness adds nothing here: 2 dB of curve plus 1 dB of EQ gives 3.
        assertEquals(3f, pre(0), 1e-4);
        // Per-app EQ replaces the band gains for the mapped app's session.
        new Prefs(ctx).save(new EqPreset("Rock", 1, new ArrayList<>(Arrays.asList(4f, 4f, 4f, 4f, 4f, 4f, 4f, 4f, 4f, 4f)), null));
        s.edit().putBoolean("per_app_eq_enabled", true).putString("app_eq_mappings", "{\"com.player\":\"Rock\"}").apply();
        e.onPresetChanged(1);
        // 2 dB of curve plus 4 dB of Rock gives 6, with the global 1 dB gains no longer counted.
        assertEquals(6f, pre(0), 1e-4);
        // Missing parametric fields default to a 1 kHz peak; one bad entry or malformed JSON reads as flat,
        // and with nothing active the pre-EQ is off.
        s.edit().putBoolean("per_app_eq_enabled", false).putBoolean("equal_loudness", false).putString("graphic_eq_gains", "x")
                .putString("parametric_bands", "[{\"gain\":6}]").apply();
        e.setCurve(null);
        e.onPresetChanged(2);
        // The 1 kHz default peak lands on band 5, which is the 1 kHz band of the ten.
        assertEquals(6f, pre(5), 1e-3);
        e.onPresetChanged(1);
        // With no curve, loudness off and the graphic gains unparseable, nothing is left for the
        // pre-EQ to apply.
        assertFalse(dp().getPreEqByChannelIndex(0).isEnabled());
        s.edit().putString("parametric_bands", "[{\"gain\":6},5]").apply();
        e.onPresetChanged(2);
        // The stray 5 makes the whole list read as flat, not just that entry.
        assertEquals(0f, pre(5), 0);
    }

    @Test
    public void bassLimiterAndBalanceReachProcessor() {
        // Preseeding device_profile with probed = true fixes the capabilities: two channels, a
        // limiter, MBC and five post-EQ bands.
        ctx.getSharedPreferences("device_profile", 0).edit().putBoolean("probed", true).putBoolean("dual_channel", true)
                .putBoolean("has_limiter", true).putBoolean("has_mbc", true).putInt("max_post_eq", 5).apply();
        s.edit().putFloat("bass_boost_db", 10f).putInt("bass_type", 1).putFloat("channel_balance", 0.25f).apply();
        attach(100);
        DynamicsProcessing p = dp();
        assertTrue(p.getEnabled());
        float[] post = new float[5];
        for (int i = 0; i < 5; i++) post[i] = p.getPostEqBandByChannelIndex(1, i).getGain();
        // 125 Hz is 0.64 octave above the 80 Hz cutoff: 10 - 7.73 dB.
        assertArrayEquals(new float[] {10f, 10f, 2.274f, 0f, 0f}, post, 1e-3f);
        assertEquals(3f, p.getMbcBandByChannelIndex(0, 1).getPostGain(), 1e-4);
        assertEquals(0f, p.getMbcBandByChannelIndex(0, 2).getPostGain(), 0);
        // Balance 0.25 attenuates channel 0 by 24 dB through a neutral limiter.
        Limiter l = p.getLimiterByChannelIndex(0);
        assertTrue(l.isEnabled());
        assertEquals(-24f, l.getPostGain(), 0);
        assertEquals(1f, l.getRatio(), 0);
        assertEquals(0f, p.getLimiterByChannelIndex(1).getPostGain(), 0);
        // The settings screen re-applies through release().
        s.edit().putBoolean("limiter_enabled", true).putInt("bass_type", 2).putFloat("channel_balance", -0.25f).apply();
        e.setVolumeStep(55);
        // Letting the step-55 ramp finish keeps it from changing the gain after release().
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        // This is the same call the settings screen's dynamics Runnable makes.
        e.release();
        assertEquals(4f, p.getMbcBandByChannelIndex(0, 0).getPostGain(), 1e-4);
        l = p.getLimiterByChannelIndex(1);
        assertEquals(-24f, l.getPostGain(), 0);
        // With the limiter enabled, channel 1 uses ratio 10 and a −0.5 dB threshold while keeping
        // the balance cut.
        assertEquals(10f, l.getRatio(), 0);
        assertEquals(-0.5f, l.getThreshold(), 0);
        assertEquals(-0.59f, gain(), 1e-4);
    }
}
