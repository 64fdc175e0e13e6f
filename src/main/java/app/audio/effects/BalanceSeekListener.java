/*
 * Turns drags on the balance slider into a stored channel balance. A user change ticks the device,
 * updates the balance text, saves the value and re-applies the current volume to every session.
 * Changes made by code rather than by the user are ignored.
 */
package app.audio.effects;

import android.view.HapticFeedbackConstants;
import android.widget.SeekBar;
import android.widget.TextView;

import com.thirtytwo.steps.SettingsActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class BalanceSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingsActivity activity;
    public final TextView valueText;

    public BalanceSeekListener(SettingsActivity settingsActivity, TextView textView) {
        this.activity = settingsActivity;
        this.valueText = textView;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if (seekBar != null) {
                seekBar.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
            }
            // Progress is centred on 100; the balance runs from -1 (left) to 1 (right)
            float balance = (progress - 100.0f) / 100.0f;
            SettingsActivity.updateBalanceText(this.valueText, balance);
            EqualizerEngine volumeController = this.activity.volumeController;
            if (volumeController != null) {
                // The value is stored clamped to -1..1 and saved before the volume for the current
                // step is pushed to all sessions.
                volumeController.settings.prefs.edit().putFloat("channel_balance", RangesKt.coerceIn(balance, -1.0f, 1.0f)).apply();
                volumeController.applyToAllSessions(volumeController.stepToVolume(volumeController.getCurrentStep()));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("volumeController");
                throw null;
            }
        }
    }

    /**
     * A click vibration marks the start of a drag.
     */
    public final void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar != null) {
            seekBar.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
        }
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
