// Stand-in for AndroidX core's ViewCompat API 28 helpers: the framework's accessibility properties.
package app.insets;

import android.view.View;

/**
 * Both boolean setters take null as false; AndroidX's API 28 helpers take primitive booleans.
 */
public final class ViewAccessibilityBridge {
    private ViewAccessibilityBridge() {
    }

    public static Boolean isScreenReaderFocusable(View view) {
        return view.isScreenReaderFocusable();
    }

    public static void setScreenReaderFocusable(View view, Boolean focusable) {
        view.setScreenReaderFocusable(focusable != null && focusable);
    }

    public static CharSequence getPaneTitle(View view) {
        return view.getAccessibilityPaneTitle();
    }

    public static void setPaneTitle(View view, CharSequence title) {
        view.setAccessibilityPaneTitle(title);
    }

    public static Boolean isHeading(View view) {
        return view.isAccessibilityHeading();
    }

    public static void setHeading(View view, Boolean heading) {
        view.setAccessibilityHeading(heading != null && heading);
    }
}
