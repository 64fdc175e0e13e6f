// Stand-in for AndroidX core's SoftwareKeyboardControllerCompat. The (Object) constructor picks the
// implementation (target): ImeInsetsController on API 30+ (WindowInsetsController exists only there),
// else the base, which shows the keyboard through InputMethodManager for the view it was given.
package compat;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowInsetsController;
import android.view.inputmethod.InputMethodManager;

import app.insets.ImeInsetsController;

public class EmojiInitRequest {
    public final Object target;

    public EmojiInitRequest(Object viewOrController) {
        if (Build.VERSION.SDK_INT < 30) {
            this.target = new EmojiInitRequest(0, viewOrController);
        } else if (viewOrController instanceof WindowInsetsController) {
            ImeInsetsController impl = new ImeInsetsController(0, null);
            impl.insetsController = (WindowInsetsController) viewOrController;
            this.target = impl;
        } else {
            ImeInsetsController impl = new ImeInsetsController(0, viewOrController);
            impl.view = (View) viewOrController;
            this.target = impl;
        }
    }

    public EmojiInitRequest(int unused, Object view) {
        this.target = view;
    }

    public void show() {
        View view = (View) target;
        if (view == null) {
            return;
        }
        if (!view.onCheckIsTextEditor()) {
            view = view.getRootView().findFocus();
        } else {
            view.requestFocus();
        }
        if (view == null) {
            view = ((View) target).getRootView().findViewById(android.R.id.content);
        }
        if (view != null && view.hasWindowFocus()) {
            ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
        }
    }
}
