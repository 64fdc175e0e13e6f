/*
 * Checks the device-to-profile mapping screen, opened the way a user opens it from MainActivity.
 * It also checks that a stored mapping makes AudioService switch the active preset when that
 * output connects. Both tests share one wired-headset AudioDeviceInfo and key it with the app's
 * deviceKey helper, so stored keys match what the screen and the service compute.
 */
package com.thirtytwo.steps;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.audio.effects.AudioProfilesKt;
import app.audio.effects.Prefs;
import app.audio.effects.Preset;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceMappingsActivityTest {
    /**
     * JUnit builds a new test instance per test, so each test gets its own device and the role
     * change in the second test stays local.
     */
    private final AudioDeviceInfo headset = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build();
    private AudioManager audioManager;

    @Before
    public void setUp() {
        TestSupport.resetEngine();
        audioManager = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
    }

    /**
     * Launches through the button so the mapping screen is built from the intent MainActivity
     * really sends.
     */
    private DeviceMappingsActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.open_device_mappings).performClick();
        return Robolectric.buildActivity(DeviceMappingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void addingMappingStoresAndListsItAndRemovingDeletesIt() {
        // Only this device is reported, so item 0 of the first dialog is the headset.
        shadowOf(audioManager).setOutputDevices(List.of(headset));
        new Prefs(RuntimeEnvironment.getApplication()).savePresets(List.of(new Preset("HD 600", 40, -1, -1, -1, -1)));
        DeviceMappingsActivity activity = open();
        activity.findViewById(R.id.add_mapping).performClick();
        // Choosing the device opens a second dialog, the profile picker, which becomes the latest
        // dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        View presetRow = ((LinearLayout) picker.findViewById(R.id.preset_rows)).getChildAt(0);
        assertEquals("HD 600", ((TextView) presetRow.findViewById(R.id.suggestion_name)).getText().toString());
        ((EditText) picker.findViewById(R.id.profile_search)).setText("open-back");
        ((LinearLayout) picker.findViewById(R.id.search_rows)).getChildAt(0).performClick();

        // Typing open-back filters the shipped profiles; tapping the first result stores the
        // mapping and closes the picker.
        assertEquals(Map.of(AudioProfilesKt.deviceKey(headset), "Generic Open-Back Over-Ear"), activity.prefs.getDeviceMappings());
        assertFalse(picker.isShowing());
        LinearLayout list = activity.findViewById(R.id.mapping_list);
        View row = list.getChildAt(0);
        assertEquals("Generic Open-Back Over-Ear", ((TextView) row.findViewById(R.id.mapping_profile)).getText().toString());

        // Removal asks for confirmation; the mapping and its row go only after the positive button
        // and a looper idle.
        row.findViewById(R.id.mapping_remove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.prefs.getDeviceMappings().isEmpty());
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void connectingMappedHeadsetWithAutoDetectionSwitchesProfile() {
        DeviceMappingsActivity activity = open();
        // The click turns auto detection on in prefs, which the service checks on connect.
        activity.findViewById(R.id.auto_detection_switch).performClick();
        activity.prefs.setDeviceMappings(Map.of(AudioProfilesKt.deviceKey(headset), "HD 600"));
        // Created after the mapping is stored, so the service sees it when the headset is added.
        AudioService service = Robolectric.buildService(AudioService.class).create().get();
        // The builder leaves the port without a role: make it an output.
        ReflectionHelpers.setField(ReflectionHelpers.getField(headset, "mPort"), "mRole", 2);

        shadowOf(audioManager).addOutputDevice(headset, true);
        // 600 ms leaves room for the posted device handling before the active preset is read.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals("HD 600", service.prefs.getActivePreset());
    }
}
