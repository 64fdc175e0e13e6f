/*
 * Builds the settings screen, in which every control reads its value from the SharedPreferences
 * that Prefs wraps, shows it, and is then wired to write the key back and re-apply audio effects.
 * Each value is set before its listener is attached, so filling in the screen never writes or
 * re-applies anything. The dynamics controls re-apply through release() on the EqualizerEngine
 * instance, the virtualizer and crossfeed controls through applyVirtualizers, and reverb through
 * applyReverbs. Both prefs and volumeController must be assigned in onCreate before the bind
 * helpers run, because the helpers read prefs and the Runnables capture the engine.
 */
package com.thirtytwo.steps;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import app.audio.effects.BalanceSeekListener;
import app.audio.effects.CheckedChangeListener;
import app.audio.effects.EqualizerEngine;
import app.audio.effects.Prefs;

public class SettingsActivity extends e.g {
    public Prefs prefs;
    public EqualizerEngine volumeController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        prefs = new Prefs(this);
        volumeController = EqualizerEngine.getInstance(this);

        // The bar runs 0..200 centred on 100; the stored balance runs -1..1
        float balance = prefs.prefs.getFloat("channel_balance", 0f);
        TextView balanceText = findViewById(R.id.balance_text);
        SeekBar balanceBar = findViewById(R.id.balance_seekbar);
        // Maps the stored balance onto the bar with rounding, e.g. 0.25 → 25 + 100 = progress 125,
        // and -1 → progress 0.
        balanceBar.setProgress(Math.round(balance * 100) + 100);
        updateBalanceText(balanceText, balance);
        balanceBar.setOnSeekBarChangeListener(new BalanceSeekListener(this, balanceText));

        Switch hideOverlay = findViewById(R.id.hide_overlay_switch);
        hideOverlay.setChecked(prefs.prefs.getBoolean("hide_overlay", false));
        hideOverlay.setOnCheckedChangeListener(new CheckedChangeListener(this, 0));

        // release() re-applies every dynamics setting to the first attached processor.
        Runnable dynamics = volumeController::release;
        // A method reference fixes its receiver when it is created, so these Runnables keep
        // calling the engine instance obtained above.
        Runnable virtualizers = volumeController::applyVirtualizers;
        Runnable reverbs = volumeController::applyReverbs;
        bindSwitch(R.id.equal_loudness_switch, "equal_loudness", dynamics);
        // Stored as an int in whole dB from -60 to 0, with -20 when unset.
        bindBar(R.id.loudness_threshold_seekbar, R.id.loudness_threshold_text, "Loudness threshold (dB)",
                "equal_loudness_threshold", -60, 0, -20, false, dynamics);
        // isFloat is true here, so the value is kept as a float key and shown rounded to whole dB.
        bindBar(R.id.preamp_seekbar, R.id.preamp_text, "Preamp (dB)", "preamp_db", -12, 12, 0, true, dynamics);
        bindBar(R.id.bass_boost_seekbar, R.id.bass_boost_text, "Bass boost (dB)", "bass_boost_db", 0, 12, 0, true, dynamics);
        bindBar(R.id.bass_cutoff_seekbar, R.id.bass_cutoff_text, "Bass cutoff (Hz)", "bass_cutoff_hz", 40, 250, 80, false, dynamics);
        bindChoice(R.id.bass_type_group, "bass_type", dynamics);
        bindSwitch(R.id.limiter_switch, "limiter_enabled", dynamics);
        bindSwitch(R.id.virtualizer_switch, "virtualizer_enabled", virtualizers);
        bindBar(R.id.virtualizer_strength_seekbar, R.id.virtualizer_strength_text, "Virtualizer strength",
                "virtualizer_strength", 0, 1000, 500, false, virtualizers);
        bindSwitch(R.id.crossfeed_switch, "crossfeed_enabled", virtualizers);
        bindBar(R.id.crossfeed_strength_seekbar, R.id.crossfeed_strength_text, "Crossfeed strength",
                "crossfeed_strength", 0, 1000, 250, false, virtualizers);
        bindSwitch(R.id.reverb_switch, "reverb_enabled", reverbs);
        bindChoice(R.id.reverb_preset_group, "reverb_preset", reverbs);
    }

    /**
     * Unset keys read as off. apply() updates the in-memory preferences at once, so reapply, which
     * runs next, sees the new value even though the disk write happens later.
     */
    private void bindSwitch(int id, String key, Runnable reapply) {
        Switch view = findViewById(id);
        view.setChecked(prefs.prefs.getBoolean(key, false));
        view.setOnCheckedChangeListener((button, isChecked) -> {
            prefs.prefs.edit().putBoolean(key, isChecked).apply();
            reapply.run();
        });
    }

    /**
     * SeekBar progress starts at 0 here, so every value is shifted by min. For bass cutoff
     * (40..250 Hz, default 80) the max is 210 and the initial progress is 40, and dragging to
     * progress 100 stores 140 Hz.
     */
    private void bindBar(int barId, int textId, String label, String key, int min, int max, int def,
            boolean isFloat, Runnable reapply) {
        SeekBar bar = findViewById(barId);
        TextView text = findViewById(textId);
        // Float keys must be read with getFloat, because reading them as an int throws
        // ClassCastException. The value is rounded for display, e.g. a stored 2.6 dB shows as 3.
        int value = isFloat ? Math.round(prefs.prefs.getFloat(key, def)) : prefs.prefs.getInt(key, def);
        bar.setMax(max - min);
        // The SeekBar clamps progress into 0..max, but the label line below shows the stored value
        // unclamped.
        bar.setProgress(value - min);
        text.setText(label + ": " + value);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags write and re-apply; calls to setProgress from code do not.
                if (fromUser) {
                    int newValue = progress + min;
                    text.setText(label + ": " + newValue);
                    SharedPreferences.Editor edit = prefs.prefs.edit();
                    if (isFloat) {
                        // The int is widened, so float keys only ever receive whole numbers from
                        // this screen.
                        edit.putFloat(key, newValue);
                    } else {
                        edit.putInt(key, newValue);
                    }
                    edit.apply();
                    // Runs on every progress change during a drag, not only when the touch ends.
                    reapply.run();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    // The stored value is the index of the checked button in the group.
    private void bindChoice(int groupId, String key, Runnable reapply) {
        // Buttons must be direct children of the group, since both the stored index and
        // indexOfChild count the group's own children. An unset key selects the first button.
        RadioGroup group = findViewById(groupId);
        ((RadioButton) group.getChildAt(prefs.prefs.getInt(key, 0))).setChecked(true);
        group.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            prefs.prefs.edit().putInt(key, radioGroup.indexOfChild(radioGroup.findViewById(checkedId))).apply();
            reapply.run();
        });
    }

    /** Writes the balance (-1 left .. 1 right) as "Centre" or the side and how far, e.g. "Right 50%". */
    public static void updateBalanceText(TextView view, float balance) {
        // The value is rounded before the side is chosen, e.g. -0.254 → 25 → "Left 25%", and any
        // |balance| below 0.005 rounds to 0 and shows "Centre".
        int percent = Math.round(Math.abs(balance) * 100);
        view.setText(percent == 0 ? "Centre" : (balance < 0 ? "Left " : "Right ") + percent + "%");
    }
}
