package com.thirtytwo.steps;

import app.audio.effects.Prefs;

public class PerAppEqActivity extends e.g {
    public static int INIT_MARKER;
    public Prefs prefs;
}
