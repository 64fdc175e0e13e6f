// Stand-in for Kotlin's kotlin.collections.CollectionsKt under the name R8 gave it (C0 is toMutableList).
package M0;

import java.util.ArrayList;
import java.util.Collection;

public final class h_2 {
    private h_2() {
    }

    public static ArrayList C0(Collection collection) {
        return new ArrayList(kotlin.collections.CollectionsKt.toMutableList(collection));
    }
}
