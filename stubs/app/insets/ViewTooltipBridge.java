// Stand-in for AndroidX core's ViewCompat API 26 tooltip helpers.
package app.insets;

import android.view.View;

public final class ViewTooltipBridge {
    private ViewTooltipBridge() {
    }

    public static CharSequence getTooltipText(View view) {
        return view.getTooltipText();
    }

    public static void setTooltipText(View view, CharSequence text) {
        view.setTooltipText(text);
    }
}
