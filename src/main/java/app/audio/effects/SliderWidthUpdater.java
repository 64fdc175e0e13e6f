/*
 * Runnable that sizes the TV slider's fill view to the fraction value/n of the track width;
 * StreamSliderUpdater posts it to the track view.
 */
package app.audio.effects;

import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

public final class SliderWidthUpdater implements Runnable {
    public final View track;
    public final int value;
    public final VolumeOverlay overlay;
    public final int n;

    public final View fill;

    public SliderWidthUpdater(View view, VolumeOverlay volumeOverlay, int i, int i2, View view2) {
        this.track = view;
        this.overlay = volumeOverlay;
        this.n = i;
        this.value = i2;
        this.fill = view2;
    }

    @Override
    public final void run() {
        VolumeOverlay overlayWindow = this.overlay;
        Intrinsics.checkNotNullParameter(overlayWindow, "this$0");

        // An unmeasured track (width 0) falls back to 40% of the display width.
        int containerWidth = this.track.getWidth() > 0 ? this.track.getWidth() : (int) (overlayWindow.context.getResources().getDisplayMetrics().widthPixels * 0.4);

        int maxValue = this.n;
        float ratio = maxValue > 0 ? this.value / (float) maxValue : 0.0f;

        ViewGroup.LayoutParams params = this.fill.getLayoutParams();
        int newWidth = (int) (containerWidth * ratio);
        // E.g. width 300, n 15, value 5 gives 100 px; n 0 or value 0 gives ratio 0, and the 2 px
        // minimum keeps a sliver visible.
        params.width = newWidth < 2 ? 2 : newWidth;
        this.fill.requestLayout();
    }
}
