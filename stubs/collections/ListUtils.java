// Stand-in for Kotlin's kotlin.collections.CollectionsKt (toCollection(ArrayList), toFloatArray) under another name.
package collections;

import java.util.ArrayList;
import java.util.Collection;

public final class ListUtils {
    private ListUtils() {
    }

    public static ArrayList toArrayList(Collection collection) {
        return (ArrayList) kotlin.collections.CollectionsKt.toCollection(collection, new ArrayList());
    }

    public static float[] toFloatArray(Collection<Float> collection) {
        return kotlin.collections.CollectionsKt.toFloatArray(collection);
    }
}
