/*
 * Immutable value for one filter: an int type code plus frequency, gain and q, with value-based
 * equals, hashCode and a readable toString.
 */
package app.audio.effects;

public final class ParsedFilter {
    public final int type;
    public final double frequency;
    public final double gain;
    public final double q;

    public ParsedFilter(int type, double frequency, double gain, double q) {
        this.type = type;
        this.frequency = frequency;
        this.gain = gain;
        this.q = q;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ParsedFilter)) {
            return false;
        }
        ParsedFilter parsedFilter = (ParsedFilter) obj;

        int ownType = this.type;
        int otherType = parsedFilter.type;
        // The int type is compared first; the doubles then use Double.compare, so NaN equals NaN
        // and 0.0 differs from -0.0.
        if (ownType != otherType) {
            return false;
        }
        if (Double.compare(this.frequency, parsedFilter.frequency) != 0) {
            return false;
        }
        if (Double.compare(this.gain, parsedFilter.gain) != 0) {
            return false;
        }
        if (Double.compare(this.q, parsedFilter.q) != 0) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines type, frequency, gain and q with multiplier 31, in the same order equals checks
        // them.
        return Double.valueOf(this.q).hashCode() + ((Double.valueOf(this.gain).hashCode() + ((Double.valueOf(this.frequency).hashCode() + (Integer.valueOf(this.type).hashCode() * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        // The frequency is labelled freq in the text, not by its field name.
        return "ParsedFilter(type=" + this.type + ", freq=" + this.frequency + ", gain=" + this.gain + ", q=" + this.q + ")";
    }
}
