/*
 * Collapses a search field when it loses focus: unless the activity's search state is on, the text
 * is cleared, the field and its container are hidden, and the placeholder view is shown again.
 */
package app.audio.effects;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.thirtytwo.steps.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class EditTextFocusListener implements View.OnFocusChangeListener {
    public final MainActivity activity;
    public final EditText editText;
    public final View placeholder;
    public final LinearLayout container;

    public EditTextFocusListener(MainActivity activity, EditText editText, View view, LinearLayout linearLayout) {
        this.activity = activity;
        this.editText = editText;
        this.placeholder = view;
        this.container = linearLayout;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        int i = MainActivity.ID;
        Intrinsics.checkNotNullParameter(this.activity, "this$0");
        // Gaining focus, or losing it while the search state is true, leaves every view as it is.
        if (hasFocus || this.activity.searchState.getValue().booleanValue()) {
            return;
        }
        EditText editText = this.editText;
        // Cleared before hiding so the next reveal starts empty.
        editText.setText("");
        editText.setVisibility(View.GONE);
        this.placeholder.setVisibility(View.VISIBLE);
        this.container.setVisibility(View.GONE);
    }
}
