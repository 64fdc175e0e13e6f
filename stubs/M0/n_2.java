// Stand-in for Kotlin's kotlin.collections.CollectionsKt under the name R8 gave it (w0 is removeAll by predicate).
package M0;

import java.util.List;

public final class n_2 {
    private n_2() {
    }

    public static boolean w0(List list, S0.l_2 predicate) {
        return kotlin.collections.CollectionsKt.removeAll(list, (kotlin.jvm.functions.Function1) predicate);
    }
}
