/*
 * Immutable pair of a name and a list of bands, compared by value, so two results with equal names
 * and equal lists are equal.
 */
package app.audio.effects;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ImportResult {
    public final String name;
    public final List bands;

    public ImportResult(String name, ArrayList bands) {
        this.name = name;
        this.bands = bands;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ImportResult)) {
            return false;
        }
        ImportResult importResult = (ImportResult) obj;

        if (!Intrinsics.areEqual(this.name, importResult.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.bands, importResult.bands)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Unlike equals, which accepts nulls, this dereferences name and bands, so both must be
        // non-null before hashing.
        return this.bands.hashCode() + (this.name.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "ImportResult(name=" + this.name + ", bands=" + this.bands + ")";
    }
}
