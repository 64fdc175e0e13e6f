// Stand-in for Kotlin's kotlin.collections.CollectionsKt.removeAll(predicate) under another name.
package collections;

import java.util.List;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean removeIf(List list, S0.l_2 predicate) {
        return kotlin.collections.CollectionsKt.removeAll(list, (kotlin.jvm.functions.Function1) predicate);
    }
}
