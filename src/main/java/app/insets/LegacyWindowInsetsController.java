package app.insets;

import android.view.View;
import android.view.Window;

import compat.WindowInsetsControllerCompatImpl;
import compat.SoftwareKeyboardControllerCompat;

/**
 * Used by WindowControllerCompat below API 30. Drives bar appearance through window flags and the
 * decor view's system UI visibility bits.
 */
public final class LegacyWindowInsetsController extends WindowInsetsControllerCompatImpl {
    public final Window window;
    public final SoftwareKeyboardControllerCompat softwareKeyboardController;

    public LegacyWindowInsetsController(Window window, SoftwareKeyboardControllerCompat softwareKeyboardController) {
        super(0);
        this.window = window;
        this.softwareKeyboardController = softwareKeyboardController;
    }

    /**
     * Clears only the bits in mode and keeps the rest. For example, visibility 8208 with mode 16
     * becomes 8192.
     */
    public void clearSystemUiFlags(int mode) {
        View decorView = this.window.getDecorView();
        decorView.setSystemUiVisibility(~mode & decorView.getSystemUiVisibility());
    }

    @Override
    public void setAppearanceLightNavigationBars(boolean lightNavigationBars) {
        // Clears one window flag and adds another before setting the decor bit. The false branch
        // removes only the decor bit and leaves the window flags as they are.
        if (lightNavigationBars) {
            this.window.clearFlags(134217728);
            this.window.addFlags(Integer.MIN_VALUE);
            View decorView = this.window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 16);
        } else {
            clearSystemUiFlags(16);
        }
    }

    @Override
    public void setAppearanceLightStatusBars(boolean lightIcons) {
        // Same sequence as the navigation bar, using its own window flag and decor bit.
        if (lightIcons) {
            this.window.clearFlags(67108864);
            this.window.addFlags(Integer.MIN_VALUE);
            View decorView = this.window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 8192);
        } else {
            clearSystemUiFlags(8192);
        }
    }

    @Override
    public void show() {
        // Steps through the single-bit types 1, 2, 4 ... 256 and acts on those set in the mask 8.
        for (int i2 = 1; i2 <= 256; i2 <<= 1) {
            if ((8 & i2) != 0) {
                if (i2 == 1) {
                    clearSystemUiFlags(4);
                    this.window.clearFlags(1024);
                } else if (i2 == 2) {
                    clearSystemUiFlags(2);
                } else if (i2 == 8) {
                    ((SoftwareKeyboardControllerCompat) this.softwareKeyboardController.impl).show();
                }
            }
        }
    }
}
