// Stand-in for AppCompat's AlertDialog, here the platform one.
package e;

import android.content.Context;

public class f extends android.app.AlertDialog {
    public f(Context context) {
        super(context);
    }
}
