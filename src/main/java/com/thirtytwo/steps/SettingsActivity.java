package com.thirtytwo.steps;

import android.widget.TextView;

import app.audio.effects.EqualizerEngine;
import app.audio.effects.Prefs;

public class SettingsActivity extends e.g {
    public Prefs prefs;
    public EqualizerEngine volumeController;

    public static void updateBalanceText(TextView view, float balance) {
    }
}
