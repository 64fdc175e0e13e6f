// Stand-in for AndroidX core's ViewCompat.getZ.
package app.insets;

import android.view.View;

public final class ViewElevation {
    private ViewElevation() {
    }

    public static float getZ(View view) {
        return view.getZ();
    }
}
