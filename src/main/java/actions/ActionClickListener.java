/*
 * Opens the main screen when the overlay's icon is tapped, then dismisses the overlay.
 */
package actions;

import android.content.Intent;
import android.view.View;

import com.thirtytwo.steps.MainActivity;

import app.audio.effects.VolumeOverlay;

/** Kind 4, the overlay's icon: opens the app and dismisses the overlay. */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final VolumeOverlay overlay;

    public ActionClickListener(int kind, VolumeOverlay overlay) {
        this.kind = kind;
        this.overlay = overlay;
    }

    @Override
    public void onClick(View view) {
        // The overlay's context is the service, so the activity needs a task of its own.
        overlay.context.startActivity(new Intent(overlay.context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // The overlay goes only after the activity start is requested, because dismissOverlay
        // posts a SliderHideTask to the main handler and does not remove the window at once.
        overlay.dismissOverlay();
    }
}
