/*
 * Forwards user drags on the main volume slider to the volume engine and refreshes the counter
 * text beside it. A user change vibrates with a tick, sets the engine to the dragged step, then
 * shows that step over the maximum step from prefs. Programmatic changes are ignored. An unset
 * engine, counter or prefs throws UninitializedPropertyAccessException.
 */
package app.audio.effects;

import android.view.HapticFeedbackConstants;
import android.widget.SeekBar;
import android.widget.TextView;

import com.thirtytwo.steps.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final MainActivity activity;

    public VolumeSeekListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if (seekBar != null) {
                seekBar.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
            }
            MainActivity mainActivity = this.activity;
            EqualizerEngine volumeController = mainActivity.volumeController;
            if (volumeController != null) {
                // The engine is updated before the text, so the new step is still applied when the
                // counter or prefs is missing.
                volumeController.setVolumeStep(progress);
                TextView counter = mainActivity.volumeCounter;
                if (counter != null) {
                    // For example, step 9 with a maximum of 15 shows 9/15.
                    StringBuilder builder = new StringBuilder().append(progress);
                    builder.append('/');
                    Prefs prefs = mainActivity.prefs;
                    if (prefs != null) {
                        builder.append(prefs.maxStep());
                        counter.setText(builder.toString());
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("volumeCounter");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("volumeController");
            throw null;
        }
    }

    /**
     * Marks the start of a drag with a click vibration.
     */
    public final void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar != null) {
            seekBar.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
        }
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
