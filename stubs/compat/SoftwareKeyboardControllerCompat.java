// Stand-in for AndroidX core's SoftwareKeyboardControllerCompat. The (Object) constructor picks the
// implementation (impl): ImeInsetsController on API 30+ (WindowInsetsController exists only there),
// else the base, which shows the keyboard through InputMethodManager for the view it was given.
package compat;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowInsetsController;
import android.view.inputmethod.InputMethodManager;

import app.insets.ImeInsetsController;

public class SoftwareKeyboardControllerCompat {
    public final Object impl;

    public SoftwareKeyboardControllerCompat(Object viewOrController) {
        if (Build.VERSION.SDK_INT < 30) {
            this.impl = new SoftwareKeyboardControllerCompat(0, viewOrController);
        } else if (viewOrController instanceof WindowInsetsController) {
            ImeInsetsController impl = new ImeInsetsController(0, null);
            impl.insetsController = (WindowInsetsController) viewOrController;
            this.impl = impl;
        } else {
            ImeInsetsController impl = new ImeInsetsController(0, viewOrController);
            impl.view = (View) viewOrController;
            this.impl = impl;
        }
    }

    public SoftwareKeyboardControllerCompat(int unused, Object view) {
        this.impl = view;
    }

    public void show() {
        View view = (View) impl;
        if (view == null) {
            return;
        }
        if (!view.onCheckIsTextEditor()) {
            view = view.getRootView().findFocus();
        } else {
            view.requestFocus();
        }
        if (view == null) {
            view = ((View) impl).getRootView().findViewById(android.R.id.content);
        }
        // Calls showSoftInput at once, unlike the AndroidX base implementation, which posts that
        // call to the view.
        if (view != null && view.hasWindowFocus()) {
            ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
        }
    }
}
