/*
 * Drives the seek bar of a VolumeOverlay. While the user drags, it shows the value as
 * progress/max, gives a haptic tick and passes the value to the overlay's status listener. A touch
 * start sets pendingUpdate and cancels the overlay's scheduled hide. A touch stop clears the flag
 * and, unless the overlay was dismissed, schedules a new hide after 3000 ms on television or 1500
 * ms otherwise.
 */
package app.audio.effects;

import android.view.HapticFeedbackConstants;

import kotlin.jvm.functions.Function1;

public final class GraphicBandSeekListener implements android.widget.SeekBar.OnSeekBarChangeListener {
	public final app.audio.effects.VolumeOverlay holder;
	public final int max;

	public GraphicBandSeekListener(app.audio.effects.VolumeOverlay volumeOverlay, int max) {
		this.holder = volumeOverlay;
		this.max = max;
	}

	@Override
	public final void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
		// Changes set from code are ignored, so setting progress programmatically sends no
		// callback.
		if (fromUser) {
			app.audio.effects.VolumeOverlay volumeOverlay = this.holder;
			android.widget.TextView textView = volumeOverlay.volumeText;
			if (textView != null) {
				// For example, progress 7 with max 15 shows 7/15.
				textView.setText(progress + "/" + max);
			}
			if (seekBar != null) {
				seekBar.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
			}
			Function1 statusListener = volumeOverlay.statusListener;
			if (statusListener != null) {
				statusListener.invoke(progress);
			}
		}
	}

	@Override
	public final void onStartTrackingTouch(android.widget.SeekBar seekBar) {
		this.holder.pendingUpdate = true;
		if (seekBar != null) {
			seekBar.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
		}
		app.audio.effects.VolumeOverlay volumeOverlay = this.holder;
		java.lang.Runnable runnable = volumeOverlay.hideRunnable;
		if (runnable != null) {
			// Cancels the pending auto-hide, so the overlay stays up for the whole drag.
			volumeOverlay.handler.removeCallbacks(runnable);
		}
	}

	@Override
	public final void onStopTrackingTouch(android.widget.SeekBar seekBar) {
		this.holder.pendingUpdate = false;
		app.audio.effects.VolumeOverlay volumeOverlay = this.holder;
		if (!volumeOverlay.dismissed) {
			app.audio.effects.SliderHideTask sliderHideTask = new app.audio.effects.SliderHideTask(volumeOverlay, 4);
			// Kept in hideRunnable so that the next touch start can cancel this exact task.
			volumeOverlay.hideRunnable = sliderHideTask;
			volumeOverlay.handler.postDelayed(sliderHideTask, volumeOverlay.isTelevision ? 3000 : 1500);
		}
	}
}
