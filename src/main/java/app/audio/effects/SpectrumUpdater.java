/*
 * Runnable with two uses, chosen by constructor. The analyzer constructor (mode 0) folds a
 * magnitude array into the view's log-spaced bands, smooths each level, updates peak-hold markers
 * and requests a redraw. The MessageHandler constructor (mode 1) forwards a what code and a
 * Serializable to the handler's receiver.
 */
package app.audio.effects;

import com.thirtytwo.steps.MainActivity;
import com.thirtytwo.steps.SpectrumAnalyzerView;

import messages.MessageHandler;

import kotlin.ranges.RangesKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class SpectrumUpdater implements Runnable {
    public final Object target;
    /**
     * Holds the sample rate in mode 0 and the message code in mode 1.
     */
    public final int value;
    public final Object payload;
    public final int mode;

    public SpectrumUpdater(MessageHandler target, int what, Serializable obj) {
        mode = 1;
        this.target = target;
        this.value = what;
        this.payload = obj;
    }

    public SpectrumUpdater(SpectrumAnalyzerView view, float[] magnitudes, int sampleRate) {
        mode = 0;
        this.target = view;
        this.payload = magnitudes;
        this.value = sampleRate;
    }

    @Override
    public final void run() {
        Object target2 = target;
        Object serializable = payload;
        switch (mode) {
            case 0:
                SpectrumAnalyzerView view = (SpectrumAnalyzerView) target2;
                int id = MainActivity.ID;
                Intrinsics.checkNotNullParameter(view, "$view");
                float[] magnitudes = (float[]) serializable;
                Intrinsics.checkNotNullParameter(magnitudes, "$magnitudes");
                // magnitudes must not be empty: with zero bins the range 0..-1 is empty, and
                // coerceIn throws IllegalArgumentException.
                int numBins = magnitudes.length;
                float nyquist = ((float) value) / 2.0F;
                long now = System.currentTimeMillis();
                for (int i = 0; i < view.bandCount; i++) {
                    // Band edges grow geometrically from 20 Hz to 20000 Hz. Example with 10 bands,
                    // a 48000 Hz rate and 1024 bins: band 0 spans 20 to about 39.9 Hz, which maps
                    // to bins 0 and 1 of the 24000 Hz Nyquist range.
                    float freqLow = ((float) Math.pow(1000.0f, ((double) i) / view.bandCount)) * 20.0f;
                    float freqHigh = ((float) Math.pow(1000.0f, ((double) (i + 1)) / view.bandCount)) * 20.0f;
                    int binLow = RangesKt.coerceIn((int) ((freqLow / nyquist) * ((float) numBins)), 0, numBins - 1);
                    // binHigh is clamped to at least binLow, so each band reads at least one bin.
                    int binHigh = RangesKt.coerceIn((int) ((freqHigh / nyquist) * ((float) numBins)), binLow, numBins - 1);
                    float peakDb = view.floorDb;
                    boolean found = false;
                    for (int b = binLow; b <= binHigh; b++) {
                        peakDb = found ? Math.max(peakDb, magnitudes[b]) : magnitudes[b];
                        found = true;
                    }
                    if (!found) {
                        peakDb = view.floorDb;
                    }
                    float[] fArr = view.levels;
                    // Exponential smoothing: with attackFactor 0.7, an old level of -60 and a peak
                    // of -30, the new level is 0.7*-60 + 0.3*-30 = -51.
                    fArr[i] = (view.attackFactor * fArr[i]) + ((1.0f - view.attackFactor) * peakDb);
                    if (view.levels[i] > view.peaks[i]) {
                        view.peaks[i] = view.levels[i];
                        view.peakTimes[i] = now;
                    } else if (now - view.peakTimes[i] > view.peakHoldMs) {
                        float[] fArr2 = view.peaks;
                        fArr2[i] = fArr2[i] - view.releaseFactor;
                    }
                }
                // Only requests a redraw on the next animation frame, so it can be called off the
                // UI thread.
                view.postInvalidateOnAnimation();
                return;
            default:
                MessageHandler handler = (MessageHandler) target2;
                handler.receiver.deliver(value, (Serializable) serializable);
                return;
        }
    }
}
