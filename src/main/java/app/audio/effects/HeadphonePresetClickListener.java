/*
 * Handles taps on a headphone preset row on the main screen. Every mode gives haptic feedback and
 * works through MainActivity's prefs, stepsInput and volumeController fields, throwing if a needed
 * one is still unset. Applying a preset stores its name as the active profile, lets the
 * EqualizerEngine resync its step, redraws the volume UI and list, and sends APPLY_PROFILE to
 * AudioService. Tapping the active preset again clears it and sends CLEAR_PROFILE. Mode 1 only
 * opens GraphicEqActivity with the preset's name and touches no settings.
 */
package app.audio.effects;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.TextView;

import com.thirtytwo.steps.AudioService;
import com.thirtytwo.steps.GraphicEqActivity;
import com.thirtytwo.steps.MainActivity;

import kotlin.ranges.RangesKt;

import kotlin.jvm.internal.Intrinsics;

/**
 * Click handler for one preset. Mode 0 applies it along with its stored step count, 1 opens it in
 * the graphic EQ editor, and any other value applies it while keeping the current step count.
 */
public final class HeadphonePresetClickListener implements View.OnClickListener {

    /**
     * Fixed at construction, so a given listener always performs the same action.
     */
    public final int mode;
    public final MainActivity activity;
    public final Preset preset;

    public HeadphonePresetClickListener(MainActivity mainActivity, Preset preset, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
        this.preset = preset;
    }

    @Override
    public final void onClick(View view) {
        // The fields are copied to locals once, so every branch works on the same activity and
        // preset.
        Preset preset = this.preset;
        MainActivity mainActivity = this.activity;
        switch (this.mode) {
            case 0: {
                // These checks throw if the activity or preset is null, before any feedback or
                // state change.
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                Intrinsics.checkNotNullParameter(preset, "$preset");
                // No FLAG_IGNORE_VIEW_SETTING is passed, so this click feedback follows the view's
                // haptic setting, unlike the stream slider's ticks.
                view.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
                Prefs prefs = mainActivity.prefs;
                // If prefs is unset, the click ends here with an exception before anything has
                // changed.
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // Presets are matched by name only, so two presets sharing a name act as one here.
                String activePreset = prefs.getActivePreset();
                // headphoneName is both the value stored as the active profile and the value
                // compared here, so the match depends only on that string.
                String presetName = preset.headphoneName;
                // Tapping the active preset deactivates it.
                if (Intrinsics.areEqual(activePreset, presetName)) {
                    Prefs prefs2 = mainActivity.prefs;
                    if (prefs2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    // The active preset is cleared before the list refresh and the CLEAR_PROFILE
                    // request, so both already see no active preset.
                    prefs2.setActivePreset(null);
                    mainActivity.refreshPresets();
                    // The intent carries no extras, only the action.
                    Intent intent = new Intent(mainActivity, AudioService.class);
                    intent.setAction("com.thirtytwo.steps.CLEAR_PROFILE");
                    mainActivity.startService(intent);
                    return;
                }
                int steps = preset.steps;
                Prefs prefs3 = mainActivity.prefs;
                if (prefs3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background. The new total is therefore already visible when syncStepFromVolume
                // runs below.
                SharedPreferences.Editor edit = prefs3.prefs.edit();
                // total_steps is clamped to 1..1000. For example, a preset with 1500 steps stores
                // 1000 and one with 0 stores 1. Prefs.maxStep reads this key, falling back to 32.
                edit.putInt("total_steps", RangesKt.coerceIn(steps, 1, 1000)).apply();
                Prefs prefs4 = mainActivity.prefs;
                if (prefs4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // Both writes use apply(), which updates memory at once, so the reads that follow
                // see the new total and the new active name regardless of disk timing.
                prefs4.setActivePreset(presetName);
                // stepsInput and volumeController are late-initialized. If either is unset, an
                // exception is thrown, and nothing in this handler catches it.
                TextView textView = mainActivity.stepsInput;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("stepsInput");
                    throw null;
                }
                textView.setText(String.valueOf(steps));
                EqualizerEngine engine = mainActivity.volumeController;
                if (engine == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("volumeController");
                    throw null;
                }
                // Order matters: the engine resyncs its step after the total changes, then the
                // volume UI and list are redrawn, and only then is the service told to apply the
                // profile.
                engine.syncStepFromVolume();
                mainActivity.refreshVolumeUi();
                mainActivity.refreshPresets();
                Intent intent = new Intent(mainActivity, AudioService.class);
                intent.setAction("com.thirtytwo.steps.APPLY_PROFILE");
                mainActivity.startService(intent);
                return;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                Intrinsics.checkNotNullParameter(preset, "$preset");
                view.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
                Intent intent = new Intent(mainActivity, GraphicEqActivity.class);
                // The editor gets the preset's name under "profile_name". The receiving activity
                // must read the same key.
                intent.putExtra("profile_name", preset.headphoneName);
                // Nothing in Prefs changes in this mode and the service is not contacted.
                mainActivity.startActivity(intent);
                return;
            }
            // Behaves like mode 0, including deactivating on a second tap, but leaves total_steps
            // and stepsInput unchanged.
            default: {
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                Intrinsics.checkNotNullParameter(preset, "$preset");
                view.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
                Prefs prefs5 = mainActivity.prefs;
                if (prefs5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                String activePreset = prefs5.getActivePreset();
                String presetName = preset.headphoneName;
                if (Intrinsics.areEqual(activePreset, presetName)) {
                    Prefs prefs6 = mainActivity.prefs;
                    if (prefs6 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    prefs6.setActivePreset(null);
                    mainActivity.refreshPresets();
                    Intent intent = new Intent(mainActivity, AudioService.class);
                    intent.setAction("com.thirtytwo.steps.CLEAR_PROFILE");
                    mainActivity.startService(intent);
                    return;
                }
                Prefs prefs7 = mainActivity.prefs;
                if (prefs7 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // Only the active name changes. For example, with a 32-step setting, applying a
                // preset saved with 50 steps leaves total_steps at 32.
                prefs7.setActivePreset(presetName);
                EqualizerEngine engine = mainActivity.volumeController;
                if (engine == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("volumeController");
                    throw null;
                }
                // The engine still resyncs, because the active preset changed even though the step
                // total did not.
                engine.syncStepFromVolume();
                mainActivity.refreshVolumeUi();
                mainActivity.refreshPresets();
                Intent intent = new Intent(mainActivity, AudioService.class);
                intent.setAction("com.thirtytwo.steps.APPLY_PROFILE");
                mainActivity.startService(intent);
                return;
            }
        }
    }
}
