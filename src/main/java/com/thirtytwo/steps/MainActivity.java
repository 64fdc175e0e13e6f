package com.thirtytwo.steps;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.MutableLiveData;

import app.audio.effects.EqualizerEngine;
import app.audio.effects.Prefs;

import curves.ProfileManager;

public class MainActivity extends e.g {
    public static int ID;
    public static int INIT_MARKER;
    public final MutableLiveData<Boolean> searchState = new MutableLiveData<>(false);
    public ProfileManager profileManager;
    public volatile boolean profilesLoaded;
    public ProgressBar volumeSeekbar;
    public TextView volumeCounter;
    public TextView stepsInput;
    public EqualizerEngine volumeController;
    public Prefs prefs;
    public ActivityResultLauncher exportLauncher;
    public View permissionGatedView;

    public void refreshUi() {
    }

    public void refreshPresets() {
    }

    public void refreshVolumeUi() {
    }

    public void refreshEqPresets() {
    }

    public void onPermissionGranted() {
    }
}
