/*
 * Shows each package recorded in recent_audio_apps with its label, icon and mapped EQ preset, and
 * lets a tap choose a preset for it. Packages are resolved through the package manager, sorted by
 * SortComparators kind 1 and drawn once in onCreate. The picker offers Default followed by every
 * saved EQ preset, and it hands AppEqPresetClickListener the package, the row's preset label and
 * the name list.
 */
package com.thirtytwo.steps;

import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import app.audio.effects.AppEqPresetClickListener;
import app.audio.effects.AppInfo;
import app.audio.effects.DismissDialogListener;
import app.audio.effects.EqPreset;
import app.audio.effects.Prefs;
import app.audio.effects.SortComparators;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/** EQ preset per app, for the apps the engine has seen playing audio. */
public class PerAppEqActivity extends e.g {
    public static int INIT_MARKER;
    public Prefs prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_per_app_eq);
        prefs = new Prefs(this);
        Switch perAppSwitch = findViewById(R.id.per_app_eq_switch);
        // The switch only stores per_app_eq_enabled; toggling it leaves the stored mappings
        // untouched.
        perAppSwitch.setChecked(prefs.prefs.getBoolean("per_app_eq_enabled", false));
        perAppSwitch.setOnCheckedChangeListener((button, checked) ->
                prefs.prefs.edit().putBoolean("per_app_eq_enabled", checked).apply());

        PackageManager packageManager = getPackageManager();
        ArrayList<AppInfo> apps = new ArrayList<>();
        // The empty default yields no rows when nothing has been recorded; the returned set is
        // only read here.
        for (String packageName : prefs.prefs.getStringSet("recent_audio_apps", Collections.emptySet())) {
            try {
                ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
                apps.add(new AppInfo(packageName, packageManager.getApplicationLabel(info).toString(), packageManager.getApplicationIcon(info)));
            } catch (PackageManager.NameNotFoundException e) {
                // A package that is no longer installed stays listed under its package name, with
                // no icon.
                apps.add(new AppInfo(packageName, packageName, null));
            }
        }
        apps.sort(new SortComparators(1));
        // The empty note reflects the recorded packages, including uninstalled ones.
        findViewById(R.id.apps_empty).setVisibility(apps.isEmpty() ? View.VISIBLE : View.GONE);

        LinearLayout appList = findViewById(R.id.app_list);
        Map<String, String> mappings = prefs.getAppEqMappings();
        for (AppInfo app : apps) {
            View row = getLayoutInflater().inflate(R.layout.item_app_eq, appList, false);
            ((ImageView) row.findViewById(R.id.app_icon)).setImageDrawable(app.icon);
            ((TextView) row.findViewById(R.id.app_label)).setText(app.label);
            TextView presetView = row.findViewById(R.id.app_preset);
            String preset = mappings.get(app.packageName);
            // Apps without a mapping show Default.
            presetView.setText(preset == null ? "Default" : preset);
            // Each row passes its own app and preset label to the picker.
            row.setOnClickListener(v -> showPresetPicker(app, presetView));
            appList.addView(row);
        }
    }

    private void showPresetPicker(AppInfo app, TextView presetView) {
        // Index-aligned with the dialog items; index 0 removes the mapping.
        ArrayList<String> names = new ArrayList<>();
        names.add("Default");
        // Preset names follow in getPresets order, so dialog item 1 is the first preset and item i
        // is preset i - 1.
        for (EqPreset preset : prefs.getPresets()) {
            names.add(preset.name);
        }
        new AlertDialog.Builder(this)
                .setTitle(app.label)
                .setItems(names.toArray(new String[0]), new AppEqPresetClickListener(this, app.packageName, presetView, names))
                .setNegativeButton("Cancel", new DismissDialogListener(1))
                .show();
    }
}
