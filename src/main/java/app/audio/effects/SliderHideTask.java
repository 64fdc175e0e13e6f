/*
 * Runnable that hides a VolumeOverlay: kind 0 tears the overlay down directly, and every other
 * kind delegates to dismissOverlay. StreamSliderUpdater posts kind 1 after a delay and keeps it in
 * hideRunnable so the next volume change can cancel it.
 */
package app.audio.effects;

import kotlin.jvm.internal.Intrinsics;

public final class SliderHideTask implements Runnable {
    public final int kind;
    public SliderHideTask(VolumeOverlay volumeOverlay, int i) {
        kind = i;
        overlay = volumeOverlay;
    }
    public final VolumeOverlay overlay;

    /**
     * Removes the overlay view (kind 0) or dismisses the overlay (other kinds).
     */
    @Override
    public final void run() {
        VolumeOverlay wrapper = overlay;

        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(wrapper, "this$0");
                // A pending update or an overlay already marked dismissed leaves everything in
                // place; nothing is removed.
                if (wrapper.pendingUpdate) return;
                if (wrapper.dismissed) {
                    return;
                }
                if (wrapper.shown) {
                    // Remove the overlay from the window
                    try {
                        // A failure to remove, such as WindowManager rejecting a view that is not
                        // attached, is ignored so the references and flags below are still reset.
                        wrapper.windowManager.removeView(wrapper.overlayView);
                    } catch (Exception ignored) {
                    }
                    // Dropping the view references lets the next show inflate a fresh layout,
                    // since StreamSliderUpdater inflates only while shown is false.
                    wrapper.overlayView = null;

                    // Reset the slider and text views
                    wrapper.volumeBar = null;
                    wrapper.volumeText = null;
                    wrapper.iconView = null;
                    wrapper.rootView = null;

                    // Reset the shown and dismissed flags
                    wrapper.shown = false;
                    wrapper.dismissed = false;
                }
            return;

            case 1:
                Intrinsics.checkNotNullParameter(wrapper, "this$0");
                wrapper.dismissOverlay();
            return;

            case 2:
                Intrinsics.checkNotNullParameter(wrapper, "this$0");
                wrapper.dismissOverlay();
            return;

            case 3:
                Intrinsics.checkNotNullParameter(wrapper, "this$0");
                wrapper.dismissOverlay();
            return;

            default:
                Intrinsics.checkNotNullParameter(wrapper, "this$0");
                wrapper.dismissOverlay();
            return;
        }
    }
}
