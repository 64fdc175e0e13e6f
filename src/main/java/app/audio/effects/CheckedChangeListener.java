/*
 * One checked-change listener serves two targets, chosen by variant. With variant 0 the target is
 * a settings screen, and the switch state is saved as the hide_overlay preference. Any other
 * variant treats the target as a Chip and passes the event on unchanged.
 */
package app.audio.effects;

import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;
import com.thirtytwo.steps.SettingsActivity;

import kotlin.jvm.internal.Intrinsics;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int variant;
    public final KeyEvent.Callback target;

    /**
     * The target's type must match the variant, or the cast in onCheckedChanged fails with
     * ClassCastException.
     */
    public CheckedChangeListener(KeyEvent.Callback callback, int variant) {
        this.variant = variant;
        this.target = callback;
    }

    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.variant) {
            case 0:
                SettingsActivity settingsActivity = (SettingsActivity) this.target;
                Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
                compoundButton.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
                Prefs preferences = settingsActivity.prefs;
                if (preferences != null) {
                    // apply() saves in the background; if the activity's prefs is not yet set,
                    // UninitializedPropertyAccessException is thrown instead.
                    preferences.prefs.edit().putBoolean("hide_overlay", isChecked).apply();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            default:
                // Forwards to the chip's own listener
                CompoundButton.OnCheckedChangeListener onCheckedChangeListener = ((Chip) this.target).i;
                // If the chip has no listener set, the change is dropped silently.
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(compoundButton, isChecked);
                    return;
                }
                return;
        }
    }
}
