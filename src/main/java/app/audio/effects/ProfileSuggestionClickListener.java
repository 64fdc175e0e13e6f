/*
 * Turns a tapped search suggestion into the active headphone profile. It saves the suggestion's
 * bands through ProfileManager and adds a Preset named after it, with the current step total and
 * -1 for each stream volume. It then marks that preset active, tells AudioService to apply it,
 * redraws the list and closes the search. The edit text, placeholder and container are held only
 * to build the EditTextFocusListener that collapses the search.
 */
package app.audio.effects;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.thirtytwo.steps.AudioService;
import com.thirtytwo.steps.MainActivity;

import curves.ProfileManager;

import java.util.ArrayList;

/**
 * Tap on a headphone search suggestion. Its curve becomes the active profile the way a band-file
 * import does (curve saved, a Preset at the current step total added and made active, the service
 * told), and the search collapses through EditTextFocusListener.
 */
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
        MainActivity mainActivity = this.activity;
        String name = this.profile.name;
        // The bands are cast to a raw ArrayList, so any other list type at runtime throws
        // ClassCastException.
        new ProfileManager(mainActivity).save(name, (ArrayList) this.profile.bands);
        Prefs prefs = mainActivity.prefs;
        // addPreset does not check names, so tapping the same suggestion twice stores two presets
        // with this name.
        prefs.addPreset(new Preset(name, prefs.maxStep(), -1, -1, -1, -1));
        prefs.setActivePreset(name);
        Intent serviceIntent = new Intent(mainActivity, AudioService.class);
        serviceIntent.setAction("com.thirtytwo.steps.APPLY_PROFILE");
        mainActivity.startService(serviceIntent);
        mainActivity.refreshPresets();
        // onFocusChange(view, false) is called directly to run the collapse as if focus were lost.
        // The view passed is the tapped suggestion, not the edit text.
        new EditTextFocusListener(mainActivity, this.editText, this.placeholder, this.container).onFocusChange(view, false);
    }
}
