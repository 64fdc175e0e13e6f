/*
 * Keyboard controller that shows the input method through a WindowInsetsController. It prefers a
 * controller stored on this object over the one from the view's window, and falls back to the
 * superclass show when neither exists.
 */
package app.insets;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.inputmethod.InputMethodManager;

import compat.SoftwareKeyboardControllerCompat;

public final class ImeInsetsController extends SoftwareKeyboardControllerCompat {
    public View view;
    public WindowInsetsController insetsController;

    @Override
    public void show() {
        View view = this.view;
        if (view != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).isActive();
        }
        WindowInsetsController insetsController = this.insetsController;
        if (insetsController == null) {
            // With no stored controller, the view's window controller is used; a null view leaves
            // both null, which leads to super.show().
            insetsController = view != null ? view.getWindowInsetsController() : null;
        }
        WindowInsetsController windowInsetsController = insetsController;
        if (windowInsetsController != null) {
            windowInsetsController.show(WindowInsets.Type.ime());
        } else {
            super.show();
        }
    }

    public ImeInsetsController(int unused, Object view) {
        super(unused, view);
    }
}
