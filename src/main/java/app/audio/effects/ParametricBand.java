/*
 * Immutable value for one parametric EQ band: an on/off flag, an integer filter type, frequency,
 * gain and q, with field-by-field equality, hashing and a readable toString.
 */
package app.audio.effects;

public final class ParametricBand {
    public final boolean enabled;
    public final float frequency;
    public final float gain;
    public final float q;
    public final int type;

    public ParametricBand(boolean enabled, int type, float frequency, float gain, float q) {
        this.enabled = enabled;
        this.type = type;
        this.frequency = frequency;
        this.gain = gain;
        this.q = q;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ParametricBand)) {
            return false;
        }
        ParametricBand parametricBand = (ParametricBand) obj;
        // Float.compare makes NaN equal to NaN and keeps 0.0 and -0.0 apart, which matches
        // Float.hashCode, so equal bands hash alike.
        return this.enabled == parametricBand.enabled && this.type == parametricBand.type && Float.compare(this.frequency, parametricBand.frequency) == 0 && Float.compare(this.gain, parametricBand.gain) == 0 && Float.compare(this.q, parametricBand.q) == 0;
    }

    public final int hashCode() {
        // Base-31 hash in field order: enabled, type, frequency, gain, q; changing that order
        // changes every hash.
        int result = Boolean.hashCode(this.enabled) * 31;
        result = (Integer.hashCode(this.type) + result) * 31;
        result = (Float.hashCode(this.frequency) + result) * 31;
        result = (Float.hashCode(this.gain) + result) * 31;
        return Float.hashCode(this.q) + result;
    }

    /**
     * Prints, for example, ParametricBand(enabled=true, type=1, frequency=1000.0, gain=-3.0,
     * q=0.7).
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("ParametricBand(enabled=");
        sb.append(this.enabled);
        sb.append(", type=");
        sb.append(this.type);
        sb.append(", frequency=");
        sb.append(this.frequency);
        sb.append(", gain=");
        sb.append(this.gain);
        sb.append(", q=");
        sb.append(this.q);
        sb.append(')');
        return sb.toString();
    }
}
