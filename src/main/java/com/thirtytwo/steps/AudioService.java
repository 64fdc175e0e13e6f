package com.thirtytwo.steps;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.audio.effects.EqualizerEngine;
import app.audio.effects.Prefs;

import curves.ProfileManager;

public class AudioService extends Service {
    public EqualizerEngine volumeController;
    public Prefs prefs;
    public ProfileManager profileManager;

    public void onDeviceConnected(String key, String name) {
    }

    public void onDeviceDisconnected(String key) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
