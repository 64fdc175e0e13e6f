/*
 * Keeps one stream's volume in step with an overlay slider. Moves made by the user set the stream
 * volume through the overlay's AudioManager and rewrite the "volume/max" label. Progress changes
 * made by code (fromUser false) do nothing. Touching the slider cancels the overlay's pending
 * hideRunnable, and releasing it calls the overlay's routeHandler if one is set.
 * VolumeOverlay.bindVolumeSlider creates it with the stream's maximum volume.
 */
package app.audio.effects;

import android.view.HapticFeedbackConstants;

import kotlin.jvm.functions.Function0;

/**
 * Slider for a single audio stream. It sets that stream's volume directly on every user move, not
 * only when the drag ends.
 */
public final class StreamVolumeSeekListener implements android.widget.SeekBar.OnSeekBarChangeListener {
    public final app.audio.effects.VolumeOverlay holder;
    public final android.widget.TextView label;
    public final int maxValue;
    public final int streamType;

    public StreamVolumeSeekListener(app.audio.effects.VolumeOverlay holder, int streamType,
                               android.widget.TextView label, int maxValue) {
        this.holder = holder;
        this.streamType = streamType;
        this.label = label;
        this.maxValue = maxValue;
    }

    @Override
    public final void onProgressChanged(
            android.widget.SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if (seekBar != null) {
                // One tick per step. FLAG_IGNORE_VIEW_SETTING makes it play even when the view has
                // haptic feedback turned off.
                seekBar.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
            }
            // Errors from setStreamVolume are swallowed. The label below still shows the requested
            // value, even if the stream did not take it.
            try {
                // Flags 0 means no system volume UI or sound accompanies the change. Progress
                // stays within 0..max because bindVolumeSlider set the bar's max to the stream
                // maximum.
                this.holder.audioManager.setStreamVolume(this.streamType, progress, 0);
            } catch (Exception ignored) {
            }
            android.widget.TextView textView = this.label;
            if (textView != null) {
                // For example, progress 7 on a stream with a maximum of 15 shows "7/15".
                textView.setText(progress + "/" + this.maxValue);
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(android.widget.SeekBar seekBar) {
        if (seekBar != null) {
            seekBar.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        }
        // A drag cancels the pending auto-hide. Unlike the graphic slider, stopping does not
        // re-arm it here; it calls routeHandler instead.
        java.lang.Runnable runnable = this.holder.hideRunnable;
        if (runnable != null) {
            this.holder.handler.removeCallbacks(runnable);
        }
    }

    @Override
    public final void onStopTrackingTouch(android.widget.SeekBar seekBar) {
        // routeHandler is read at release time, so whatever the overlay holds at that moment is
        // the one called.
        Function0 routeHandler = this.holder.routeHandler;
        if (routeHandler != null) {
            routeHandler.invoke();
        }
    }
}
