package app.audio.effects;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.thirtytwo.steps.MainActivity;

public final class ProfileSuggestionClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final HeadphoneProfile profile;
    public final EditText editText;
    public final View placeholder;
    public final LinearLayout container;

    public ProfileSuggestionClickListener(MainActivity activity, HeadphoneProfile profile, EditText editText, View placeholder, LinearLayout container) {
        this.activity = activity;
        this.profile = profile;
        this.editText = editText;
        this.placeholder = placeholder;
        this.container = container;
    }

    @Override
    public void onClick(View view) {
    }
}
