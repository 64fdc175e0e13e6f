// Stand-in for AndroidX core's ViewCompat static view map.
package app.insets;

import java.util.WeakHashMap;

public final class ViewRegistry {
    public static final WeakHashMap views = new WeakHashMap();

    private ViewRegistry() {
    }
}
