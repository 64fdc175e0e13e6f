/*
 * Computes gain curves in two ways. interpolate resamples a list of (Hz, dB) points onto given
 * band frequencies. simpleBandLevel builds one biquad per filter, and toGains evaluates the
 * combined magnitude response of a list of them. parseFile in AudioProfiles uses the second path
 * to turn imported filters into one gain per engine band. Lists are raw, holding kotlin Pair or
 * Coeffs objects that are cast on every access.
 */
package app.audio.effects;

import java.util.List;

import kotlin.Pair;

/**
 * Gain curves over frequency. Points are (Hz, dB) pairs in ascending frequency; parametric bands
 * are RBJ biquads at a 48 kHz sample rate.
 */
public final class BandCurves {
    private static final double SAMPLE_RATE = 48000.0;

    private BandCurves() {
    }

    /** Gains at freqs, interpolated on a log-frequency scale and held flat past both ends. */
    public static float[] interpolate(List points, int[] freqs) {
        float[] gains = new float[freqs.length];
        // With no points, every frequency gets 0 dB.
        if (points.isEmpty()) {
            return gains;
        }
        int last = points.size() - 1;
        for (int i = 0; i < freqs.length; i++) {
            double f = freqs[i];
            if (f <= hz(points, 0)) {
                gains[i] = db(points, 0);
            } else if (f >= hz(points, last)) {
                gains[i] = db(points, last);
            } else {
                // A linear search for the segment with hz(j) < f <= hz(j+1). It always stops,
                // because the branches above guarantee that f lies below the last point.
                int j = 0;
                while (hz(points, j + 1) < f) {
                    j++;
                }
                // t is how far f lies along the segment in log frequency. For example, points (100
                // Hz, 0 dB) and (1000 Hz, 6 dB) at f = 316 Hz give t ≈ 0.5 and about 3 dB.
                double t = Math.log(f / hz(points, j)) / Math.log(hz(points, j + 1) / hz(points, j));
                gains[i] = (float) (db(points, j) + t * (db(points, j + 1) - db(points, j)));
            }
        }
        return gains;
    }

    private static double hz(List points, int i) {
        return ((Number) ((Pair) points.get(i)).getFirst()).doubleValue();
    }

    private static float db(List points, int i) {
        return ((Number) ((Pair) points.get(i)).getSecond()).floatValue();
    }

    /** One parametric band as a biquad. Type 0 is peaking, 1 low shelf, 2 high shelf. */
    public static Coeffs simpleBandLevel(int type, float frequency, float gain, float q) {
        // A is the linear amplitude of half the gain. For example, +6 dB gives A ≈ 1.41, and 0 dB
        // gives A = 1.
        double a = Math.pow(10.0, gain / 40.0);
        // Corner or centre frequency in radians per sample. For example, 1 kHz at 48 kHz is about
        // 0.131.
        double w0 = 2 * Math.PI * frequency / SAMPLE_RATE;
        double cos = Math.cos(w0);
        double alpha = Math.sin(w0) / (2 * q);
        double s = 2 * Math.sqrt(a) * alpha;
        // Any type other than 1 or 2 falls to the peaking default. Coefficients are not divided by
        // a0, because toGains takes the ratio of numerator and denominator magnitudes, so a common
        // scale cancels.
        switch (type) {
            case 1:
                return new Coeffs(a * ((a + 1) - (a - 1) * cos + s), 2 * a * ((a - 1) - (a + 1) * cos),
                        a * ((a + 1) - (a - 1) * cos - s), (a + 1) + (a - 1) * cos + s,
                        -2 * ((a - 1) + (a + 1) * cos), (a + 1) + (a - 1) * cos - s);
            case 2:
                return new Coeffs(a * ((a + 1) + (a - 1) * cos + s), -2 * a * ((a - 1) + (a + 1) * cos),
                        a * ((a + 1) + (a - 1) * cos - s), (a + 1) - (a - 1) * cos + s,
                        2 * ((a - 1) - (a + 1) * cos), (a + 1) - (a - 1) * cos - s);
            default:
                // At 0 dB, A is 1 and the numerator equals the denominator, so the band is flat.
                return new Coeffs(1 + alpha * a, -2 * cos, 1 - alpha * a, 1 + alpha / a, -2 * cos, 1 - alpha / a);
        }
    }

    /** Summed dB response of the biquads at freqs. */
    public static float[] toGains(List levels, int[] freqs) {
        float[] gains = new float[freqs.length];
        for (int i = 0; i < freqs.length; i++) {
            // Each filter is evaluated on the unit circle using cos and sin of w and 2w. The sign
            // of the imaginary parts drops out of the squared magnitudes below.
            double w = 2 * Math.PI * freqs[i] / SAMPLE_RATE;
            double c1 = Math.cos(w), s1 = Math.sin(w), c2 = Math.cos(2 * w), s2 = Math.sin(2 * w);
            double sum = 0;
            for (Object level : levels) {
                Coeffs k = (Coeffs) level;
                double nr = k.b0 + k.b1 * c1 + k.b2 * c2, ni = k.b1 * s1 + k.b2 * s2;
                double dr = k.a0 + k.a1 * c1 + k.a2 * c2, di = k.a1 * s1 + k.a2 * s2;
                // Each filter's squared magnitude ratio is taken in dB, and adding dB values is
                // the same as cascading the filters. An empty list gives 0 dB everywhere.
                sum += 10 * Math.log10((nr * nr + ni * ni) / (dr * dr + di * di));
            }
            gains[i] = (float) sum;
        }
        return gains;
    }
}
