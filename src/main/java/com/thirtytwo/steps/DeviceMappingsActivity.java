/*
 * Lists the saved device-to-profile mappings and lets the user add or remove them. onCreate ties
 * the auto-detection switch to the preference key the service reads at each connection, then draws
 * the list. Adding goes through showHeadphonePicker, which offers the connected supported outputs,
 * and then showProfilePicker, which offers saved presets plus search results, each row built by
 * addProfileRow. The remove button and each profile row pass their click to
 * MappingDialogClickListener, and refreshMappings redraws the whole list from preferences.
 */
package com.thirtytwo.steps;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import app.audio.effects.AudioProfilesKt;
import app.audio.effects.DialogActionListener;
import app.audio.effects.DismissDialogListener;
import app.audio.effects.MappingDialogClickListener;
import app.audio.effects.Prefs;
import app.audio.effects.Preset;
import app.audio.effects.SearchTextWatcher;

import curves.ProfileManager;

import java.util.ArrayList;
import java.util.Map;

/** Device key to headphone profile mappings, which the service applies when that device connects. */
public class DeviceMappingsActivity extends e.g {
    public static int INIT_MARKER;
    public Prefs prefs;
    public ProfileManager profileManager;
    /**
     * refreshMappings clears and refills this container on every call.
     */
    private LinearLayout mappingList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_mappings);
        prefs = new Prefs(this);
        profileManager = new ProfileManager(this);
        mappingList = findViewById(R.id.mapping_list);
        Switch autoSwitch = findViewById(R.id.auto_detection_switch);
        autoSwitch.setChecked(prefs.prefs.getBoolean("auto_headphone_detection", false));
        // Saved on every toggle; AudioService reads this key at each connection, so the change
        // applies without restarting anything.
        autoSwitch.setOnCheckedChangeListener((button, checked) ->
                prefs.prefs.edit().putBoolean("auto_headphone_detection", checked).apply());
        findViewById(R.id.add_mapping).setOnClickListener(v -> showHeadphonePicker());
        refreshMappings();
    }

    private AudioDeviceInfo[] outputs() {
        // Returns output devices only; a device counts as headphones here only if isSupportedType
        // accepts its type.
        return getSystemService(AudioManager.class).getDevices(AudioManager.GET_DEVICES_OUTPUTS);
    }

    public void refreshMappings() {
        // Cleared first so that a redraw, for example after a removal, does not stack new rows on
        // the old ones.
        mappingList.removeAllViews();
        Map<String, String> mappings = prefs.getDeviceMappings();
        // The empty note depends on the stored mappings, not on which devices are connected.
        findViewById(R.id.mappings_empty).setVisibility(mappings.isEmpty() ? View.VISIBLE : View.GONE);
        AudioDeviceInfo[] devices = outputs();
        for (Map.Entry<String, String> mapping : mappings.entrySet()) {
            String key = mapping.getKey();
            // Only a connected device can name itself; the others show their key.
            String displayName = key;
            for (AudioDeviceInfo device : devices) {
                // The loop has no break, so if two connected outputs share a key, the last one's
                // name is shown.
                if (AudioProfilesKt.isSupportedType(device.getType()) && key.equals(AudioProfilesKt.deviceKey(device))) {
                    displayName = AudioProfilesKt.deviceDisplayName(device);
                }
            }
            View row = getLayoutInflater().inflate(R.layout.item_device_mapping, mappingList, false);
            ((TextView) row.findViewById(R.id.mapping_device)).setText(displayName);
            ((TextView) row.findViewById(R.id.mapping_profile)).setText(mapping.getValue());
            row.findViewById(R.id.mapping_remove).setOnClickListener(
                    new MappingDialogClickListener(this, displayName, mapping.getValue(), key, 0));
            mappingList.addView(row);
        }
    }

    private void showHeadphonePicker() {
        // DialogActionListener kind 1 reads the clicked index from this list, so it stays aligned with names.
        ArrayList<AudioDeviceInfo> headphones = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (AudioDeviceInfo device : outputs()) {
            if (AudioProfilesKt.isSupportedType(device.getType())) {
                headphones.add(device);
                names.add(AudioProfilesKt.deviceDisplayName(device));
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("Connected headphones").setNegativeButton("Cancel", null);
        // With no supported output connected, the dialog shows only a hint and Cancel, so no
        // mapping can start.
        if (headphones.isEmpty()) {
            builder.setMessage("Connect headphones to map them to a profile.");
        } else {
            builder.setItems(names.toArray(new String[0]), new DialogActionListener(headphones, this));
        }
        builder.show();
    }

    public void showProfilePicker(String key, String displayName) {
        e.f dialog = new e.f(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_profile_picker, null);
        LinearLayout presetRows = view.findViewById(R.id.preset_rows);
        // Every saved preset is listed up front and flagged as the user's; search hits go into a
        // separate container.
        for (Preset preset : prefs.loadPresets()) {
            addProfileRow(this, key, dialog, presetRows, preset.headphoneName, true);
        }
        EditText search = view.findViewById(R.id.profile_search);
        // The watcher (kind 0) gets the search rows, the label, the device key and the same dialog
        // as the preset rows.
        search.addTextChangedListener(new SearchTextWatcher(view.findViewById(R.id.search_rows), this,
                view.findViewById(R.id.search_label), key, dialog, 0));
        dialog.setTitle("Profile for " + displayName);
        dialog.setView(view);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DismissDialogListener(0));
        dialog.show();
    }

    /** userPreset marks one of the user's saved presets; search hits pass false. */
    public static void addProfileRow(DeviceMappingsActivity activity, String key, e.f dialog, LinearLayout container, String profileName, boolean userPreset) {
        // Inflated against the container without attaching, so the row takes the container's
        // layout params and is added exactly once, below.
        View row = activity.getLayoutInflater().inflate(R.layout.item_profile_suggestion, container, false);
        ((TextView) row.findViewById(R.id.suggestion_name)).setText(profileName);
        TextView subtitle = row.findViewById(R.id.suggestion_category);
        // The subtitle text is always set; only its visibility tells a saved preset from a search
        // hit.
        subtitle.setText("Your preset");
        subtitle.setVisibility(userPreset ? View.VISIBLE : View.GONE);
        // Kind 1, carrying the key, the chosen profile name and the dialog; the remove button uses
        // the same class with kind 0.
        row.setOnClickListener(new MappingDialogClickListener(activity, key, profileName, dialog, 1));
        container.addView(row);
    }
}
