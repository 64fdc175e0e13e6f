/*
 * Controls system bar appearance and visibility through window flags and the decor view's system
 * UI visibility bits. WindowControllerCompat uses it below API 30.
 */
package app.insets;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import compat.WindowInsetsControllerCompatImpl;
import compat.SoftwareKeyboardControllerCompat;

public final class LegacyWindowInsetsController extends WindowInsetsControllerCompatImpl {
    public final Window window;
    public final SoftwareKeyboardControllerCompat softwareKeyboardController;

    public LegacyWindowInsetsController(Window window, SoftwareKeyboardControllerCompat softwareKeyboardController) {
        super(0);
        this.window = window;
        this.softwareKeyboardController = softwareKeyboardController;
    }

    public void clearSystemUiFlags(int mode) {
        View decorView = this.window.getDecorView();
        // Clears only the given bits: a current value of 0b110 with mode 0b010 leaves 0b100.
        decorView.setSystemUiVisibility(~mode & decorView.getSystemUiVisibility());
    }

    @Override
    public void setAppearanceLightNavigationBars(boolean lightNavigationBars) {
        if (lightNavigationBars) {
            // The light flag takes effect only when the window draws its own bar backgrounds and
            // the bar is not translucent, so both window flags are set first.
            this.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            this.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decorView = this.window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        } else {
            // Turning the setting off only clears the light bit; the window flags set earlier
            // stay.
            clearSystemUiFlags(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }

    @Override
    public void setAppearanceLightStatusBars(boolean lightIcons) {
        // true sets the light status bar bit, using the same steps as the navigation case.
        if (lightIcons) {
            this.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            this.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decorView = this.window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            clearSystemUiFlags(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    public void show() {
        // Walks the single bits 1, 2, 4 up to 256 and acts on those present in the mask 8, which
        // selects the keyboard branch.
        for (int i2 = 1; i2 <= 256; i2 <<= 1) {
            if ((8 & i2) != 0) {
                if (i2 == 1) {
                    clearSystemUiFlags(View.SYSTEM_UI_FLAG_FULLSCREEN);
                    this.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else if (i2 == 2) {
                    clearSystemUiFlags(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                } else if (i2 == 8) {
                    ((SoftwareKeyboardControllerCompat) this.softwareKeyboardController.impl).show();
                }
            }
        }
    }
}
