// Stand-in for AppCompat's AlertDialog.Builder under another name: params, then create().
package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogBuilder {
    public final Context context;
    public final Object params = new alerts.AlertParams();

    public DialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * Returns the platform AlertDialog, not AppCompat's, and applies only the message and two
     * buttons.
     */
    public AlertDialog create() {
        alerts.AlertParams p = (alerts.AlertParams) params;
        AlertDialog dialog = new AlertDialog.Builder(context).setMessage(p.message).create();
        if (p.positiveButtonText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, p.positiveButtonText, p.positiveButtonListener);
        }
        if (p.negativeButtonText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, p.negativeButtonText, p.negativeButtonListener);
        }
        return dialog;
    }
}
