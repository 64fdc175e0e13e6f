/*
 * Checks per-app EQ from the user's side with two sessions attached for two packages. Enabling
 * per-app EQ lists the apps. Choosing a saved preset for one app stores the mapping, updates that
 * app's row and gives only that app's session the preset's gains.
 */
package com.thirtytwo.steps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.audio.effects.EqPreset;
import app.audio.effects.EqualizerEngine;
import app.audio.effects.Prefs;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PerAppEqActivityTest {
    @Before
    public void setUp() {
        TestSupport.resetEngine();
    }

    @Test
    public void choosingPresetForRecordedAppGivesItsSessionThoseGains() {
        Application app = RuntimeEnvironment.getApplication();
        // Ten distinct values so the session's gains can be compared one by one.
        float[] gains = {6, 5, 4, 3, 2, 1, 0, -1, -2, -3};
        ArrayList<Float> gainList = new ArrayList<>();
        for (float gain : gains) {
            gainList.add(gain);
        }
        Prefs prefs = new Prefs(app);
        prefs.save(new EqPreset("Bass", 1, gainList, null));
        EqualizerEngine engine = EqualizerEngine.getInstance(app);
        // Zeta attaches first yet player is row 0, so rows are not in attach order.
        engine.attachSession("com.example.zeta", 8);
        engine.attachSession("com.example.player", 7);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.open_per_app_eq).performClick();
        PerAppEqActivity activity = Robolectric.buildActivity(PerAppEqActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The app list is read only after the switch turns per-app EQ on.
        activity.findViewById(R.id.per_app_eq_switch).performClick();
        LinearLayout list = activity.findViewById(R.id.app_list);
        TextView preset = list.getChildAt(0).findViewById(R.id.app_preset);
        assertEquals("com.example.player", ((TextView) list.getChildAt(0).findViewById(R.id.app_label)).getText().toString());
        assertEquals("Default", preset.getText().toString());

        list.getChildAt(0).performClick();
        // Default is shown before any mapping; item 1 of the chooser is Bass.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Bass", prefs.getAppEqMappings().get("com.example.player"));
        assertEquals("Bass", preset.getText().toString());
        assertArrayEquals(gains, engine.getPerAppGains(7), 0.01f);
        // Session 8 belongs to the other app and must not get Bass.
        assertFalse(Arrays.equals(gains, engine.getPerAppGains(8)));
    }
}
