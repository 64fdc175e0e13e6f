/*
 * Immutable set of eight reverb settings with value-based equals, hashCode and toString. Two
 * further settings, a room level of -1000 and a diffusion of 1000, are not stored but written as
 * constants into toString and hashCode, so every instance reports the same values for them. The
 * constructor takes room HF level first and density last, an order that differs from the field
 * declarations.
 */
package app.audio.effects;

public final class ReverbParams {
    public final short decayHfRatio;
    public final int decayTime;
    public final short density;

    public final short reflectionsLevel;
    public final int reflectionsDelay;
    public final short reverbLevel;
    public final int reverbDelay;
    public final short roomHfLevel;

    /**
     * Arguments follow the order the toString text prints them, skipping the two constants; no
     * value is range-checked.
     */
    public ReverbParams(short roomHfLevel, int decayTime, short decayHfRatio, short reflectionsLevel, int reflectionsDelay, short reverbLevel, int reverbDelay, short density) {
        this.roomHfLevel = roomHfLevel;

        this.decayTime = decayTime;
        this.decayHfRatio = decayHfRatio;
        this.reflectionsLevel = reflectionsLevel;
        this.reflectionsDelay = reflectionsDelay;
        this.reverbLevel = reverbLevel;
        this.reverbDelay = reverbDelay;
        this.density = density;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ReverbParams)) {
            return false;
        }
        ReverbParams reverbParams = (ReverbParams) obj;

        // All eight stored fields are compared; the two constants cannot differ between instances,
        // so they are left out.
        if (this.roomHfLevel != reverbParams.roomHfLevel) {
            return false;
        }
        if (this.decayTime != reverbParams.decayTime) {
            return false;
        }
        if (this.decayHfRatio != reverbParams.decayHfRatio) {
            return false;
        }
        if (this.reflectionsLevel != reverbParams.reflectionsLevel) {
            return false;
        }
        if (this.reflectionsDelay != reverbParams.reflectionsDelay) {
            return false;
        }
        if (this.reverbLevel != reverbParams.reverbLevel) {
            return false;
        }
        if (this.reverbDelay != reverbParams.reverbDelay) {
            return false;
        }
        if (this.density != reverbParams.density) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Seeds the hash with the constant room level, so the chain has ten terms in toString
        // order, with the constant 1000 folded in just before density.
        int hashCode = Short.valueOf((short) -1000).hashCode() * 31;

        int hashCode2 = (hashCode + Short.valueOf(this.roomHfLevel).hashCode()) * 31;
        int hashCode3 = (hashCode2 + Integer.valueOf(this.decayTime).hashCode()) * 31;
        int hashCode4 = (hashCode3 + Short.valueOf(this.decayHfRatio).hashCode()) * 31;
        int hashCode5 = (hashCode4 + Short.valueOf(this.reflectionsLevel).hashCode()) * 31;
        int hashCode6 = (hashCode5 + Integer.valueOf(this.reflectionsDelay).hashCode()) * 31;
        int hashCode7 = (hashCode6 + Short.valueOf(this.reverbLevel).hashCode()) * 31;
        int hashCode8 = (hashCode7 + Integer.valueOf(this.reverbDelay).hashCode()) * 31;

        return ((hashCode8 + Short.valueOf((short) 1000).hashCode()) * 31) + Short.valueOf(this.density).hashCode();
    }

    @Override
    public final String toString() {
        // Labels here follow the reverb property names rather than the fields, e.g. roomHfLevel
        // prints as roomHFLevel and decayHfRatio as decayHFRatio.
        return "ReverbParams(roomLevel=-1000, roomHFLevel=" + this.roomHfLevel + ", decayTime=" + this.decayTime + ", decayHFRatio=" + this.decayHfRatio + ", reflectionsLevel=" + this.reflectionsLevel + ", reflectionsDelay=" + this.reflectionsDelay + ", reverbLevel=" + this.reverbLevel + ", reverbDelay=" + this.reverbDelay + ", diffusion=1000, density=" + this.density + ")";
    }
}
