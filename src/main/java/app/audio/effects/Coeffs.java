/*
 * Immutable value of six doubles, b0, b1, b2 and a0, a1, a2, with value-based equals, hashCode and
 * toString, so two instances holding the same numbers are equal and can serve as map keys.
 */
package app.audio.effects;

public final class Coeffs {
    public final double b0;
    public final double b1;
    public final double b2;
    public final double a0;
    public final double a1;
    public final double a2;

    public Coeffs(double b0, double b1, double b2, double a0, double a1, double a2) {
        this.b0 = b0;
        this.b1 = b1;
        this.b2 = b2;
        this.a0 = a0;
        this.a1 = a1;
        this.a2 = a2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Coeffs)) {
            return false;
        }
        Coeffs coeffs = (Coeffs) obj;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // Double.hashCode, so equals and hashCode stay consistent.
        if (Double.compare(this.b0, coeffs.b0) != 0) {
            return false;
        }
        if (Double.compare(this.b1, coeffs.b1) != 0) {
            return false;
        }
        if (Double.compare(this.b2, coeffs.b2) != 0) {
            return false;
        }
        if (Double.compare(this.a0, coeffs.a0) != 0) {
            return false;
        }
        if (Double.compare(this.a1, coeffs.a1) != 0) {
            return false;
        }
        if (Double.compare(this.a2, coeffs.a2) != 0) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the six field hashes with multiplier 31 in declaration order; b0 comes first and
        // so carries the factor 31^5.
        return Double.valueOf(this.a2).hashCode() + ((Double.valueOf(this.a1).hashCode() + ((Double.valueOf(this.a0).hashCode() + ((Double.valueOf(this.b2).hashCode() + ((Double.valueOf(this.b1).hashCode() + (Double.valueOf(this.b0).hashCode() * 31)) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Coeffs(b0=" + this.b0 + ", b1=" + this.b1 + ", b2=" + this.b2 + ", a0=" + this.a0 + ", a1=" + this.a1 + ", a2=" + this.a2 + ")";
    }
}
