// Stand-in for AppCompat's AlertDialog.Builder: b_2 holds its params, c sets the positive button,
// b the negative one ("Cancel"), a creates the dialog.
package v0;

import android.content.Context;
import android.content.DialogInterface;

public class b {
    public final Context context;
    public final Object b_2 = new e.b();
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;
    public boolean hasNegative;

    public b(Context context) {
        this.context = context;
    }

    public b c(CharSequence text, DialogInterface.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    /**
     * Takes no label: a() always names the button Cancel, unlike AlertDialog.Builder's
     * setNegativeButton, which takes its text.
     */
    public b b(DialogInterface.OnClickListener listener) {
        hasNegative = true;
        negativeListener = listener;
        return this;
    }

    public e.f a() {
        e.b params = (e.b) b_2;
        e.f dialog = new e.f(context);
        dialog.setTitle(params.d);
        dialog.setMessage(params.f);
        if (positiveText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
        }
        if (hasNegative) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", negativeListener);
        }
        return dialog;
    }
}
