/*
 * Static wrappers over platform window-insets calls, letting callers build insets, animations and
 * bounds and toggle the light appearance of the status and navigation bars.
 */
package app.insets;

import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.WindowInsetsController;
import android.view.animation.Interpolator;

public abstract class InsetsHelper {

    public static void noop() {
    }

    public static void setInsets(WindowInsets.Builder builder, int k, Insets insets) {
        builder.setInsets(k, insets);
    }

    /**
     * durationMillis is the animation length in milliseconds, and typeMask names the inset types
     * it animates.
     */
    public static WindowInsetsAnimation createAnimation(int typeMask, Interpolator interpolator, long durationMillis) {
        return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
    }

    public static WindowInsetsAnimation.Bounds createBounds(Insets l, Insets u) {
        return new WindowInsetsAnimation.Bounds(l, u);
    }

    /**
     * setSystemBarsAppearance changes only the bits in the mask, so passing the flag as both value
     * and mask turns it on.
     */
    public static void setLightStatusBars(final WindowInsetsController controller) {
        controller.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    /**
     * Value 0 with the flag as mask turns off only that flag and leaves the other appearance bits
     * unchanged.
     */
    public static void clearLightStatusBars(final WindowInsetsController controller) {
        controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    public static void setLightNavigationBars(final WindowInsetsController controller) {
        controller.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    public static void clearLightNavigationBars(final WindowInsetsController controller) {
        controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }
}
