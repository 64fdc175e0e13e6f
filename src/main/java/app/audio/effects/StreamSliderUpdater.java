/*
 * Runnable that shows or refreshes a VolumeOverlay's floating volume panel for one stream and
 * restarts its auto-hide timer. While the overlay is not shown it inflates the TV or standard
 * layout, caches the standard layout's child views in the overlay, wires listeners and per-stream
 * sliders, and adds the view to the window. Later runs reuse that view and only update level,
 * maximum and stream label. Each run cancels the previously scheduled hide and posts a new
 * SliderHideTask, so repeated volume changes keep the panel open.
 */
package app.audio.effects;

import android.media.AudioManager;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.thirtytwo.steps.R;

import actions.ActionClickListener;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shows the volume overlay for a stream and updates its slider.
 * {@code n} is the maximum level, {@code index} the current level.
 */
public final class StreamSliderUpdater implements Runnable {
    public final VolumeOverlay overlay;
    public final int n;
    public final int index;
    /**
     * Stream label shown in the panel; the value "Call" switches the standard layout to its call
     * row.
     */
    public final String name;

    public StreamSliderUpdater(VolumeOverlay overlay, int n, int index, String name) {
        this.overlay = overlay;
        this.n = n;
        this.index = index;
        this.name = name;
    }

    @Override
    public final void run() {

        final VolumeOverlay wrapper = overlay;
        Intrinsics.checkNotNullParameter(wrapper, "this$0");

        final String streamName = name;
        Intrinsics.checkNotNullParameter(streamName, "$streamLabel");

        final Runnable hideSlider = wrapper.hideRunnable;

        final Handler handler = wrapper.handler;
        if (hideSlider != null) {
            // Cancelling the earlier hide first stops an old timer from dismissing the panel
            // during a burst of changes.
            handler.removeCallbacks(hideSlider);
        }

        final int totalStreams = n;
        final int total = totalStreams;

        // Inflation runs only while shown is false; SliderHideTask kind 0 resets shown, so the
        // layout is rebuilt after a teardown.
        final boolean isInitial = !wrapper.shown;
        final boolean isTelevision = wrapper.isTelevision;

        if (isInitial) {
            LayoutInflater inflater = LayoutInflater.from(wrapper.context);
            if (isTelevision) {
                // The TV layout caches no child views; its text and slider are looked up by id on
                // every run below.
                View rootView = inflater.inflate(R.layout.overlay_volume_tv, null);
                wrapper.overlayView = rootView;

            } else {
                View rootView = inflater.inflate(R.layout.overlay_volume, null);
                wrapper.overlayView = rootView;

                final View root = wrapper.overlayView;
                wrapper.volumeBar = root != null ? (SeekBar) root.findViewById(R.id.volume_seekbar) : null;
                View root2 = wrapper.overlayView;
                wrapper.volumeText = root2 != null ? (TextView) root2.findViewById(R.id.volume_num) : null;
                View root3 = wrapper.overlayView;
                wrapper.statusText = root3 != null ? (TextView) root3.findViewById(R.id.linear_stream) : null;
                View root4 = wrapper.overlayView;
                wrapper.iconView = root4 != null ? (ImageView) root4.findViewById(R.id.text_stream) : null;
                View root5 = wrapper.overlayView;
                wrapper.rootView = root5 != null ? root5.findViewById(R.id.graphiceq_presets) : null;
                final SeekBar seek_bar_ = wrapper.volumeBar;
                View root6 = wrapper.overlayView;
                ImageView image_view2 = root6 != null ? (ImageView) root6.findViewById(R.id.ring_mode_seekbar) : null;

                if (seek_bar_ != null) {
                    seek_bar_.setOnSeekBarChangeListener(new GraphicBandSeekListener(wrapper, total));
                }

                if (image_view2 != null) {
                    int ringNum = wrapper.audioManager.getRingerMode();
                    // Vibrate mode shows the vibrate icon, normal mode the sound icon, and any
                    // other mode the silent icon.
                    image_view2.setImageResource(ringNum != AudioManager.RINGER_MODE_VIBRATE ? (ringNum != AudioManager.RINGER_MODE_NORMAL ? R.drawable.btn_mode_silent : R.drawable.btn_mode_sound): R.drawable.btn_mode_vibrate);
                    image_view2.setOnClickListener(new PresetClickListener(image_view2, wrapper, 1));
                }

                View iconView = wrapper.iconView;
                if (iconView != null) {
                    iconView.setOnClickListener(new ActionClickListener(4, wrapper));
                }

                // Binds one extra slider and label per stream: voice call, music, ring,
                // notification and alarm.
                wrapper.bindVolumeSlider(R.id.numslidergraph, R.id.numslidertext, AudioManager.STREAM_VOICE_CALL);
                wrapper.bindVolumeSlider(R.id.orientslidergraph, R.id.orientslidertext, AudioManager.STREAM_MUSIC);
                wrapper.bindVolumeSlider(R.id.playslidergraph, R.id.playslidertext, AudioManager.STREAM_RING);
                wrapper.bindVolumeSlider(R.id.filesliderbar, R.id.slidertext, AudioManager.STREAM_NOTIFICATION);
                wrapper.bindVolumeSlider(R.id.graphbar, R.id.graphbartext, AudioManager.STREAM_ALARM);
            }
            try {
                // If adding to the window fails, run ends here: shown stays false, no level is
                // written and no hide is scheduled, so the next run inflates and adds again.
                wrapper.windowManager.addView(wrapper.overlayView, wrapper.buildLayoutParams());
                wrapper.shown = true;
            } catch (Exception e) {
                return;
            }
        }

        int streamIndex = index;
        if (isTelevision) {
            final View root = wrapper.overlayView;
            TextView textView = root != null ? ((TextView) root.findViewById(R.id.slider_progress)) : null;
            if (textView != null) {
                textView.setText(String.valueOf(streamIndex));
            }
            final View root2 = wrapper.overlayView;
            View progressFill = root2 != null ? root2.findViewById(R.id.slider_fill) : null;
            final View root3 = wrapper.overlayView;
            View progressTrack = root3 != null ? root3.findViewById(R.id.slider_track) : null;
            if (progressFill != null && progressTrack != null) {
                // The fill width is set later from the track's queue by SliderWidthUpdater, e.g.
                // index 5 of 15 fills a third of the track.
                progressTrack.post(new SliderWidthUpdater(progressTrack, wrapper, total, streamIndex, progressFill));
            }
        } else if (!wrapper.pendingUpdate) {
            ProgressBar volumeBar = wrapper.volumeBar;
            if (volumeBar != null) {
                volumeBar.setMax(total);
            }
            ProgressBar volumeBar2 = wrapper.volumeBar;
            if (volumeBar2 != null) {
                volumeBar2.setProgress(streamIndex);
            }
            TextView volumeText = wrapper.volumeText;
            if (volumeText != null) {
                // Shown as level over maximum, e.g. "7/15".
                volumeText.setText(streamIndex + "/" + total);
            }
            TextView statusText = wrapper.statusText;
            if (statusText != null) {
                statusText.setText(streamName);
            }
            boolean isCallStream = streamName.equals("Call");
            final View root4 = wrapper.overlayView;
            View graphButton1 = root4 != null ? root4.findViewById(R.id.button_graphiceq) : null;
            if (graphButton1 != null) {
                // The Call stream hides the EQ button and shows the call row.
                graphButton1.setVisibility(isCallStream ? View.GONE : View.VISIBLE);
            }
            final View root5 = wrapper.overlayView;
            View graphButton2 = root5 != null ? root5.findViewById(R.id.call_stream_row) : null;
            if (graphButton2 != null) {
                graphButton2.setVisibility(isCallStream ? View.VISIBLE : View.GONE);
            }
        }
        // No new hide is scheduled while an update is pending or after a dismissal; since the old
        // one was cancelled above, the panel then stays until something else hides it.
        if (!wrapper.pendingUpdate && !wrapper.dismissed) {
            // TV panels stay 3 s before hiding, others 1.5 s.
            final long hideDelay = isTelevision ? 3000L: 1500L;
            Runnable sliderHideRunnable = new SliderHideTask(wrapper, 1);
            // Stored so the next run can cancel it.
            wrapper.hideRunnable = sliderHideRunnable;
            handler.postDelayed(sliderHideRunnable, hideDelay);
        }
    }
}
