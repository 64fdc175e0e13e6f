/*
 * Data holder for a headphone profile: a name, a category, a float preamp value and a list of
 * bands, with equality and hashing over all four fields.
 */
package app.audio.effects;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class HeadphoneProfile {

    public final String name;
    public final String category;
    public final float preamp;
    public final List bands;

    /**
     * Only name is null-checked; a null category or bands list is accepted here, but hashCode
     * would then throw.
     */
    public HeadphoneProfile(String name, String category, float preamp, ArrayList bands) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        this.category = category;
        this.preamp = preamp;
        this.bands = bands;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HeadphoneProfile)) {
            return false;
        }
        HeadphoneProfile headphoneProfile = (HeadphoneProfile) obj;
        return Intrinsics.areEqual(this.name, headphoneProfile.name)
                && Intrinsics.areEqual(this.category, headphoneProfile.category)
                && Float.compare(this.preamp, headphoneProfile.preamp) == 0
                && Intrinsics.areEqual(this.bands, headphoneProfile.bands);
    }

    @Override
    public final int hashCode() {
        return this.bands.hashCode() + ((Float.hashCode(this.preamp) + ((this.category.hashCode() + (this.name.hashCode() * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "HeadphoneProfile(name=" + this.name + ", category=" + this.category + ", preamp=" + this.preamp + ", bands=" + this.bands + ")";
    }
}
