/*
 * Picks a window insets controller implementation. On API 30 and later it wraps the window's
 * platform controller; below that it uses the flag-based legacy controller. Both receive a
 * keyboard controller.
 */
package app.insets;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

import compat.WindowInsetsControllerCompatImpl;
import compat.SoftwareKeyboardControllerCompat;

public final class WindowControllerCompat {

    public final WindowInsetsControllerCompatImpl compat;

    /**
     * Built without a window, so the implementation's decor-view flag updates are skipped and only
     * the platform controller is used.
     */
    public WindowControllerCompat(WindowInsetsController insetsController) {
        this.compat = new WindowInsetsControllerImpl(insetsController, new SoftwareKeyboardControllerCompat(insetsController));
    }

    public WindowControllerCompat(Window window, View view) {
        SoftwareKeyboardControllerCompat softwareKeyboardController = new SoftwareKeyboardControllerCompat(view);
        WindowInsetsControllerCompatImpl compat;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowInsetsController insetsController = window.getInsetsController();
            final WindowInsetsControllerImpl windowInsetsController = new WindowInsetsControllerImpl(insetsController, softwareKeyboardController);
            // Setting window also makes light-bar changes update the decor view flags.
            windowInsetsController.window = window;
            compat = windowInsetsController;
        } else {
            compat = new LegacyWindowInsetsController(window, softwareKeyboardController);
        }
        this.compat = compat;
    }
}
