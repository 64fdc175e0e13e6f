/*
 * Converts each FFT capture from a Visualizer into per-bin levels in decibels. It hands these
 * levels, with the sampling rate in hertz, to the spectrum view on the UI thread. The target
 * activity and view come from the callback held by the profile manager; when that callback is
 * null, the capture is dropped. Waveform captures are ignored.
 */
package app.audio.effects;

import android.app.Activity;
import android.media.audiofx.Visualizer;

import com.thirtytwo.steps.SpectrumAnalyzerView;

import kotlin.jvm.internal.Intrinsics;

public final class VisualizerCaptureListener implements Visualizer.OnDataCaptureListener {
    public final curves.ProfileManager profileManager;

    public VisualizerCaptureListener(curves.ProfileManager profileManager) {
        this.profileManager = profileManager;
    }

    public final void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
        // Captures shorter than four bytes hold no pair beyond the skipped first one and are
        // ignored.
        if (fft != null && fft.length >= 4) {
            curves.ProfileManager profileManager = this.profileManager;
            profileManager.getClass();
            float[] levels = new float[0];
            // For example, a 1024-byte capture gives 512 pairs and a 511-entry level array.
            int length = fft.length / 2;
            if (length > 1) {
                float[] bins = new float[(length - 1)];
                // Bytes come in (real, imaginary) pairs; the first pair is skipped
                for (int bin = 1; bin < length; bin++) {
                    int index = bin * 2;
                    if (index + 1 < fft.length) {
                        float real = (float) fft[index];
                        float imaginary = (float) fft[index + 1];
                        float magnitude = (float) Math.sqrt((double) ((real * real) + (imaginary * imaginary)));
                        if (magnitude > 0.0f) {
                            // A magnitude of 64 gives 20 × log10(0.5), about -6.0 dB; a full-scale
                            // 128 gives 0 dB.
                            bins[bin - 1] = ((float) Math.log10((double) (magnitude / 128.0f))) * 20.0f;
                        } else {
                            // Floor for silent bins, in dB
                            bins[bin - 1] = -96.0f;
                        }
                    } else {
                        break;
                    }
                }
                levels = bins;
            }
            // Milliherz to hertz
            int rateHz = samplingRate / 1000;
            ActivitySpectrumPair activitySpectrumPair = (ActivitySpectrumPair) profileManager.callback;
            if (activitySpectrumPair != null) {
                Activity activity = activitySpectrumPair.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                SpectrumAnalyzerView spectrumAnalyzerView = activitySpectrumPair.analyzer;
                Intrinsics.checkNotNullParameter(spectrumAnalyzerView, "$view");
                // A fresh level array is built for every capture, so the array handed over here is
                // not reused by the next one.
                activity.runOnUiThread(new SpectrumUpdater(spectrumAnalyzerView, levels, rateHz));
            }
        }
    }

    public final void onWaveFormDataCapture(Visualizer visualizer, byte[] bArr, int i) {
    }
}
