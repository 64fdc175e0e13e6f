/*
 * Zero-argument supplier tied to one EqualizerEngine: kind 0 interpolates the engine's default
 * bands onto the shared band frequency table, and other kinds build an int array with one duration
 * per volume step.
 */
package app.audio.effects;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class BandFrequencyProvider extends Lambda implements Function0 {
    public final int kind;
    public final EqualizerEngine volumeController;

    public BandFrequencyProvider(EqualizerEngine volumeController, int kind) {
        super(0);
        this.kind = kind;
        this.volumeController = volumeController;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return BandCurves.interpolate(volumeController.defaultBands, EqualizerEngine.bandFrequencies);
            default: {
                int steps = volumeController.maxVolume;
                int[] stepDurations;
                // A maxVolume of 1, 0 or below yields the single entry {300}.
                if (steps <= 1) {
                    stepDurations = new int[]{300};
                } else {
                    stepDurations = new int[steps];
                    for (int i = 0; i < steps; i++) {
                        int duration;
                        if (i == 0) {
                            // Step 0 has no finite dB value, since log(0) is negative infinity, so
                            // it gets a fixed 600.
                            duration = 600;
                        } else {
                            // Scaled dB gap between this step and the next one
                            double total = steps;
                            double currentDb = Math.log(i / total) * 20.0 / Math.log(10.0);
                            int next = i + 1;
                            if (next > steps) {
                                next = steps;
                            }
                            // The dB gap times 100, truncated. With steps 4: i=1 gives 602 (-12.04
                            // to -6.02 dB), i=2 gives 352, i=3 gives 249, the last step reaching 0
                            // dB at next = steps.
                            duration = (int) ((Math.log(next / total) * 20.0 / Math.log(10.0) - currentDb) * 100);
                            // Very fine steps truncate to 0, e.g. steps 1000 and i 999 give 0.87,
                            // so 300 is used instead.
                            if (duration <= 0) {
                                duration = 300;
                            }
                        }
                        stepDurations[i] = duration;
                    }
                }
                return stepDurations;
            }
        }
    }
}
