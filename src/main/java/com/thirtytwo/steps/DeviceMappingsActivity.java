package com.thirtytwo.steps;

import android.widget.LinearLayout;

import app.audio.effects.Prefs;

import curves.ProfileManager;

public class DeviceMappingsActivity extends e.g {
    public static int INIT_MARKER;
    public Prefs prefs;
    public ProfileManager profileManager;

    public void refreshMappings() {
    }

    public void showProfilePicker(String key, String displayName) {
    }

    public static void addProfileRow(DeviceMappingsActivity activity, String key, e.f dialog, LinearLayout container, String profileName, boolean selected) {
    }
}
