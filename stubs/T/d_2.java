// Stand-in for Kotlin's kotlin.ranges.RangesKt under the name R8 gave it (l is coerceIn for floats).
package T;

import kotlin.ranges.RangesKt;

public final class d_2 {
    private d_2() {
    }

    public static float l(float value, float minimum, float maximum) {
        return RangesKt.coerceIn(value, minimum, maximum);
    }
}
