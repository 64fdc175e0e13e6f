/*
 * Runnable that pushes a volume maximum and position into the main screen's seek bar and writes
 * them as a progress/max counter, for example 7/15. Each view must already be set on the activity,
 * or UninitializedPropertyAccessException names the missing one.
 */
package app.audio.effects;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.thirtytwo.steps.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class VolumeDisplayUpdater implements Runnable {
    public final MainActivity activity;
    public final int max;
    public final int progress;

    public VolumeDisplayUpdater(MainActivity mainActivity, int max, int progress) {
        this.activity = mainActivity;
        this.max = max;
        this.progress = progress;
    }

    public final void run() {
        int max = this.max;
        int progress = this.progress;
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        ProgressBar seekbar = mainActivity.volumeSeekbar;
        if (seekbar != null) {
            // Max is set before progress, so the new position is not clipped against the old
            // maximum.
            seekbar.setMax(max);
            ProgressBar seekbar2 = mainActivity.volumeSeekbar;
            if (seekbar2 != null) {
                seekbar2.setProgress(progress);
                TextView counter = mainActivity.volumeCounter;
                if (counter != null) {
                    // Setting progress from code reports fromUser as false, so the volume seek
                    // listener does not write this value back to the engine.
                    counter.setText(progress + "/" + max);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("volumeCounter");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("volumeSeekbar");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("volumeSeekbar");
        throw null;
    }
}
