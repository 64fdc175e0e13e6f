/*
 * Robolectric tests for storing and moving presets and curves. The second ActivityResultHandler
 * argument picks the action these tests drive: 3 exports AudioProfilesKt.pendingExport to the
 * chosen file, 0 imports a preset file, 2 imports a parametric text file as a user curve, and 1
 * handles a permission answer. The remaining tests cover Prefs' replace-by-name rules, BandCurves
 * interpolation, ProfileManager lookups and the cached DeviceProfile answers.
 */
package app.audio.effects;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;

import com.thirtytwo.steps.MainActivity;
import com.thirtytwo.steps.TestSupport;

import curves.ProfileManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Pair;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ProfilesAndPresetsTest {
    private Context context;

    @Before
    public void setUp() {
        TestSupport.resetEngine();
        context = RuntimeEnvironment.getApplication();
    }

    private static Intent fileResult(File file) {
        // The file URI is carried as the Intent's data, the way a document picker result arrives.
        return new Intent().setData(Uri.fromFile(file));
    }

    @Test
    public void eqPresetExportsAndImportsBackThroughTheResultHandler() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EqPreset preset = new EqPreset("Warm", 2, new ArrayList<>(Arrays.asList(1.5f, -0.1f)),
                new ArrayList<>(Arrays.asList(new ParametricBand(true, 1, 105f, 4f, 0.7f))));
        File file = new File(activity.getFilesDir(), "warm.json");
        // Export reads this static field, so it must be set before the result is delivered.
        AudioProfilesKt.pendingExport = preset;
        new ActivityResultHandler(activity, 3).onActivityResult(new ActivityResult(Activity.RESULT_OK, fileResult(file)));
        new ActivityResultHandler(activity, 0).onActivityResult(new ActivityResult(Activity.RESULT_OK, fileResult(file)));
        // The exported file is imported back and must equal the original, including its parametric
        // band.
        assertEquals(Arrays.asList(preset), new Prefs(context).getPresets());

        // A file without a mode is refused: the "invalid file" toast, nothing saved.
        Files.write(file.toPath(), "{\"name\":\"Bad\"}".getBytes(StandardCharsets.UTF_8));
        // The file now has a name but no mode, so the import is rejected.
        new ActivityResultHandler(activity, 0).onActivityResult(new ActivityResult(Activity.RESULT_OK, fileResult(file)));
        assertEquals("Import failed — invalid file", ShadowToast.getTextOfLatestToast());
        // The count is still 1, so the bad file added nothing.
        assertEquals(1, new Prefs(context).getPresets().size());
        // A mode without a name is rejected too.
        assertThrows(Exception.class, () -> AudioProfilesKt.fromJson(new JSONObject("{\"mode\":1}")));
    }

    @Test
    public void prefsPresetRules() {
        // savePreset with an existing name replaces that preset in its place, while addPreset
        // appends. That is why "HP" stays first but carries the second save's values.
        new Prefs(context).savePreset(new Preset("HP", 32, 1, 2, 3, 4));
        new Prefs(context).addPreset(new Preset("Other", 50, -1, -1, -1, -1));
        new Prefs(context).savePreset(new Preset("HP", 64, 5, 6, 7, 8));
        assertEquals(Arrays.asList(new Preset("HP", 64, 5, 6, 7, 8), new Preset("Other", 50, -1, -1, -1, -1)),
                new Prefs(context).loadPresets());

        Prefs prefs = new Prefs(context);
        prefs.save(new EqPreset("A", 1, null, null));
        prefs.save(new EqPreset("B", 1, null, null));
        // save follows the same rule, so "A" keeps its first position with mode 2.
        prefs.save(new EqPreset("A", 2, null, null));
        assertEquals(Arrays.asList(new EqPreset("A", 2, null, null), new EqPreset("B", 1, null, null)),
                new Prefs(context).getPresets());
    }

    @Test
    public void parametricTextImportsAsACurve() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File file = new File(activity.getFilesDir(), "My Phones.txt");
        Files.write(file.toPath(), ("Preamp: -6.2 dB\n"
                + "Filter 1: ON PK Fc 1000 Hz Gain 6.0 dB Q 1.41\n"
                + "Filter 2: ON LSC Fc 60 Hz Gain 5.0 dB Q 0.71\n"
                + "Filter 3: ON HS Fc 12000 Hz Gain -4.0 dB Q 0.71\n"
                + "Filter 4: OFF PK Fc 4000 Hz Gain 10.0 dB Q 1.00\n").getBytes(StandardCharsets.UTF_8));
        // The curve is named after the file, with ".txt" removed.
        new ActivityResultHandler(activity, 2).onActivityResult(new ActivityResult(Activity.RESULT_OK, fileResult(file)));
        assertEquals("Imported: My Phones", ShadowToast.getTextOfLatestToast());
        List bands = new ProfileManager(context).loadProfile("My Phones").bands;
        // The text is sampled into ten (Hz, dB) pairs at EqualizerEngine.bandFrequencies.
        assertEquals(10, bands.size());
        float[] db = new float[10];
        for (int i = 0; i < 10; i++) {
            Pair band = (Pair) bands.get(i);
            assertEquals(EqualizerEngine.bandFrequencies[i], band.getFirst());
            db[i] = (Float) band.getSecond();
        }
        assertEquals(6.0f, db[5], 0.2f);   // peak at 1 kHz
        assertTrue(db[0] > 3.5f);          // low shelf under 60 Hz
        assertTrue(db[9] < -2.5f);         // high shelf above 12 kHz
        assertEquals(0f, db[7], 0.5f);     // the OFF filter adds nothing

        // With no filter lines, parseFile returns null rather than a flat curve.
        assertNull(AudioProfilesKt.parseFile("Preamp: -6.2 dB\nno filters here\n", "x.txt"));
    }

    @Test
    public void interpolateIsLogScaleAndFlatPastTheEnds() {
        List<Pair<Integer, Float>> points = Arrays.asList(new Pair<>(100, 0f), new Pair<>(1000, 10f));
        // 316 Hz lies about halfway between 100 and 1000 Hz in log frequency, giving 5 dB. 31 Hz
        // and 16 kHz lie outside the points and take the nearest end value.
        assertArrayEquals(new float[]{0f, 5f, 10f, 10f},
                BandCurves.interpolate(points, new int[]{31, 316, 1000, 16000}), 0.05f);
    }

    @Test
    public void shippedProfilesAreFoundAndUserCurvesLoadBack() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Permission granted: MainActivity's manager is replaced by the context-free one.
        new ActivityResultHandler(activity, 1).onActivityResult(Boolean.TRUE);
        // "closed-BACK" finds the profile because search ignores case.
        List<HeadphoneProfile> found = activity.profileManager.search("closed-BACK");
        assertEquals(1, found.size());
        assertEquals("Generic Closed-Back Over-Ear", found.get(0).name);
        // The (int, boolean) constructor sees only the shipped list.
        assertTrue(new ProfileManager(4, false).search("zzz").isEmpty());

        ArrayList<Pair<Integer, Float>> bands = new ArrayList<>(Arrays.asList(new Pair<>(100, 1.5f), new Pair<>(1000, -2f)));
        // Saving under a shipped name makes the user curve hide the shipped one.
        new ProfileManager(context).save("Generic On-Ear", bands);
        assertEquals(bands, new ProfileManager(context).loadProfile("Generic On-Ear").bands);
        // "Generic In-Ear Monitor" has no user curve, so the shipped profile comes back with its
        // category.
        assertEquals("In-Ear", new ProfileManager(context).loadProfile("Generic In-Ear Monitor").category);
        assertNull(new ProfileManager(context).loadProfile("Missing"));
    }

    @Test
    public void deviceProfileProbesOnceAndStoresTheAnswers() {
        // The first get probes the effects and stores every answer in its preferences.
        DeviceProfile profile = DeviceProfile.get(context);
        assertTrue(profile.prefs.getBoolean("probed", false));
        assertTrue(profile.isDualChannel);
        assertTrue(profile.prefs.getBoolean("has_limiter", false));
        assertTrue(profile.prefs.getBoolean("has_mbc", false));
        assertEquals(5, profile.prefs.getInt("max_post_eq", 0));
        assertTrue(profile.prefs.getBoolean("has_virtualizer", false));
        assertTrue(profile.prefs.getBoolean("has_reverb", false));

        // commit writes synchronously, and the next get returns the stored 1 instead of probing
        // again.
        profile.prefs.edit().putInt("max_post_eq", 1).commit();
        assertEquals(1, DeviceProfile.get(context).prefs.getInt("max_post_eq", 0));
    }
}
