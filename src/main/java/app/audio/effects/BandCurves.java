package app.audio.effects;

import java.util.List;

public final class BandCurves {
    private BandCurves() {
    }

    public static float[] interpolate(List points, int[] freqs) {
        throw new UnsupportedOperationException();
    }

    public static Coeffs simpleBandLevel(int type, float frequency, float gain, float q) {
        throw new UnsupportedOperationException();
    }

    public static float[] toGains(List levels, int[] freqs) {
        throw new UnsupportedOperationException();
    }
}
