/*
 * Platform-backed controller that sets light status and navigation bar appearance through
 * WindowInsetsController. When a window is known, it also mirrors the choice into the decor view's
 * legacy system UI bits. Showing asks the keyboard controller first.
 */
package app.insets;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

import compat.WindowInsetsControllerCompatImpl;
import compat.SoftwareKeyboardControllerCompat;

public final class WindowInsetsControllerImpl extends WindowInsetsControllerCompatImpl {

    /**
     * Receives every appearance change and must not be null, since the calls below use it
     * unchecked.
     */
    public final WindowInsetsController insetsController;
    public final SoftwareKeyboardControllerCompat softwareKeyboardController;
    /**
     * Optional; it stays null when built from a bare controller, and then only the platform
     * appearance call runs.
     */
    public Window window;

    public WindowInsetsControllerImpl(WindowInsetsController insetsController, SoftwareKeyboardControllerCompat softwareKeyboardController) {
        super(0);
        this.insetsController = insetsController;
        this.softwareKeyboardController = softwareKeyboardController;
    }

    @Override
    public void setAppearanceLightStatusBars(boolean isLight) {
        if (isLight) {
            // The decor bit is set before the platform call, so both forms of the setting agree
            // once this method returns.
            if (this.window != null) {
                View decorView = this.window.getDecorView();
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            InsetsHelper.setLightStatusBars(insetsController);
        } else {
            if (this.window != null) {
                View decorView2 = this.window.getDecorView();
                // ANDing with the inverted flag clears just this bit and keeps the others.
                decorView2.setSystemUiVisibility(decorView2.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            InsetsHelper.clearLightStatusBars(insetsController);
        }
    }

    @Override
    public void setAppearanceLightNavigationBars(boolean isLight) {
        // Same pattern as the status bar, applied to the navigation bar flag.
        if (isLight) {
            if (this.window != null) {
                View decorView = this.window.getDecorView();
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
            InsetsHelper.setLightNavigationBars(insetsController);
        } else {
            if (this.window != null) {
                View decorView2 = this.window.getDecorView();
                decorView2.setSystemUiVisibility(decorView2.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
            InsetsHelper.clearLightNavigationBars(insetsController);
        }
    }

    @Override
    public void show() {
        ((SoftwareKeyboardControllerCompat)this.softwareKeyboardController.impl).show();
        this.insetsController.show(0);
    }


}
