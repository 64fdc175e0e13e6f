// Stand-in for AppCompat's AlertController.AlertParams under another name.
package alerts;

import android.content.DialogInterface;

/**
 * Holds no title, unlike AppCompat's.
 */
public class AlertParams {
    public CharSequence message;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;
}
