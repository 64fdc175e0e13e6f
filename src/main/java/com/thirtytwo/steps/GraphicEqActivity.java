/*
 * Builds one label and one slider per engine band, each seeded from the named profile's curve
 * resampled onto the band frequencies. Moving a slider rewrites a shared gains array that its
 * label echoes. The save button packs frequency and gain pairs for SaveProfileListener, with the
 * name taken from a text field prefilled with the loaded profile's name.
 */
package com.thirtytwo.steps;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.audio.effects.Band;
import app.audio.effects.BandCurves;
import app.audio.effects.EqualizerEngine;
import app.audio.effects.HeadphoneProfile;
import app.audio.effects.SaveProfileListener;

import curves.ProfileManager;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.Locale;

/** Edits a headphone profile's curve as one bar per engine band, -12..+12 dB in tenths. */
public class GraphicEqActivity extends e.g {
    public EqualizerEngine volumeController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graphic_eq);
        volumeController = EqualizerEngine.getInstance(this);
        String profileName = getIntent().getStringExtra("profile_name");
        HeadphoneProfile curve = new ProfileManager(this).loadProfile(profileName);
        int[] freqs = EqualizerEngine.bandFrequencies;
        // A band keeps its loaded gain until its bar is moved.
        float[] gains = curve != null ? BandCurves.interpolate(curve.bands, freqs) : new float[freqs.length];

        LinearLayout bandList = findViewById(R.id.band_list);
        for (int i = 0; i < freqs.length; i++) {
            // The listener needs an effectively final copy of i to know which gain it edits.
            int index = i;
            // Frequencies under 1000 show in Hz; the rest show in whole kHz by integer division,
            // so 1500 shows as 1 kHz.
            Band band = new Band(freqs[i] < 1000 ? freqs[i] + " Hz" : freqs[i] / 1000 + " kHz", freqs[i]);
            TextView label = new TextView(this);
            label.setText(bandText(band, gains[i]));
            SeekBar bar = new SeekBar(this);
            // 240 positions cover -12.0 to +12.0 dB in 0.1 dB steps, with 120 as 0 dB.
            bar.setMax(240);
            // Progress is (gain + 12) * 10, so -3.5 dB gives 85 and a missing curve's zeros give
            // 120; an out-of-range gain sits at the bar's end.
            bar.setProgress(Math.round((gains[i] + 12) * 10));
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Programmatic progress changes are ignored, so only a drag rewrites a gain.
                    if (fromUser) {
                        // The inverse of the seeding: progress 85 gives (85 - 120) / 10 = -3.5 dB.
                        gains[index] = (progress - 120) / 10f;
                        label.setText(bandText(band, gains[index]));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            bandList.addView(label);
            bandList.addView(bar);
        }

        findViewById(R.id.save_button).setOnClickListener(view -> {
            // One pair per engine frequency in band order, including bands never touched.
            ArrayList<Pair<Integer, Float>> bands = new ArrayList<>();
            for (int i = 0; i < freqs.length; i++) {
                bands.add(new Pair<>(freqs[i], gains[i]));
            }
            EditText input = new EditText(this);
            // Prefilled with the loaded name, so accepting it unchanged saves under the same name.
            input.setText(profileName);
            v0.b builder = new v0.b(this);
            e.b params = (e.b) builder.b_2;
            params.d = "Save profile as";
            builder.c("Save", new SaveProfileListener(input, this, bands));
            builder.b(null);
            e.f dialog = builder.a();
            dialog.setView(input);
            dialog.show();
        });
    }

    private static String bandText(Band band, float gain) {
        // Locale.US keeps the decimal separator a dot; %+ forces a sign, giving +0.0 dB or -3.5
        // dB.
        return String.format(Locale.US, "%s: %+.1f dB", band.label, gain);
    }
}
