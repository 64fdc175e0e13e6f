package com.thirtytwo.steps;

import app.audio.effects.EqualizerEngine;

public class GraphicEqActivity extends e.g {
    public EqualizerEngine volumeController;
}
