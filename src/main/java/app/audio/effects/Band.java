/*
 * Value type pairing a band label with an integer frequency, with equality and hashing over both
 * fields.
 */
package app.audio.effects;

import kotlin.jvm.internal.Intrinsics;

public final class Band {

    public final String label;
    public final int freq;

    public Band(String label, int freq) {
        this.label = label;
        this.freq = freq;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Band)) {
            return false;
        }
        Band band = (Band) obj;
        return Intrinsics.areEqual(this.label, band.label) && this.freq == band.freq;
    }

    @Override
    public final int hashCode() {
        // Computes label.hashCode() * 31 + freq, e.g. label "A" (hash 65) and freq 100 give 2115.
        return Integer.hashCode(this.freq) + (this.label.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "Band(label=" + this.label + ", freq=" + this.freq + ")";
    }
}
