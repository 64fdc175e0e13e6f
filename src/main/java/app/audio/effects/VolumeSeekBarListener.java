/*
 * Seek bar listener that sets one audio stream's volume as the user drags. When the drag ends, it
 * saves the current ring, notification, alarm and voice-call volumes under the active preset's
 * name.
 */
package app.audio.effects;

import android.media.AudioManager;
import android.view.HapticFeedbackConstants;
import android.widget.SeekBar;
import android.widget.TextView;

import com.thirtytwo.steps.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final AudioManager audio;
    public final int stream;
    public final TextView label;
    public final int max;
    public final MainActivity activity;

    public VolumeSeekBarListener(AudioManager audio, int stream, TextView label, int max, MainActivity activity) {
        this.audio = audio;
        this.stream = stream;
        this.label = label;
        this.max = max;
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar sb, int value, boolean fromUser) {
        // Progress changes made in code are ignored, so setting the bar programmatically changes
        // neither the volume nor the label.
        if (fromUser) {
            if (sb != null) {
                sb.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
            }

            try {
                // Flags 0 changes the volume without showing the system volume UI. Any exception
                // is dropped, and the label below still shows the requested value.
                this.audio.setStreamVolume(this.stream, value, 0);
            } catch (Exception exception) {
            }
            // The label reads value over max, for example 5/15.
            this.label.setText(value + "/" + this.max);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar sb) {
        if (sb != null) {
            sb.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        MainActivity mainActivity = this.activity;
        Prefs prefs = mainActivity.prefs;
        if (prefs != null) {
            String active = prefs.getActivePreset();
            // With no active preset, nothing is saved.
            if (active == null) {
                return;
            }

            Prefs prefs2 = mainActivity.prefs;
            if (prefs2 != null) {

                // Reads all four streams back from AudioManager rather than using the bar's value,
                // so the saved preset holds what the system actually applied.
                Preset preset = new Preset(active, prefs2.maxStep(), this.audio.getStreamVolume(AudioManager.STREAM_RING), this.audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION), this.audio.getStreamVolume(AudioManager.STREAM_ALARM), this.audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
                prefs2.savePreset(preset);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");

                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");

            throw null;
        }
    }

}
