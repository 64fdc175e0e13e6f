/*
 * Handles the confirm button of a save-profile dialog on the graphic EQ screen. The typed name, or
 * "Custom" when blank, gets a preset entry if none exists yet and becomes the active preset. The
 * band list is then stored under that name, the activity's equalizer is released, AudioService is
 * asked to apply the profile and the activity is closed.
 */
package app.audio.effects;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.thirtytwo.steps.AudioService;
import com.thirtytwo.steps.GraphicEqActivity;

import curves.ProfileManager;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SaveProfileListener implements DialogInterface.OnClickListener {

    public final EditText input;
    public final GraphicEqActivity activity;
    public final List profileBands;

    public SaveProfileListener(EditText input, GraphicEqActivity activity, ArrayList profileBands) {
        this.input = input;
        this.activity = activity;
        this.profileBands = profileBands;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        EditText editText = this.input;
        Intrinsics.checkNotNullParameter(editText, "$input");
        GraphicEqActivity graphicEqActivity = this.activity;
        Intrinsics.checkNotNullParameter(graphicEqActivity, "this$0");
        List list = this.profileBands;
        Intrinsics.checkNotNullParameter(list, "$profileBands");

        // Blank input, spaces only included, falls back to Custom, so typing "  " saves as Custom.
        String string = editText.getText().toString();
        if (StringsKt.isBlank(string)) {
            string = null;
        }
        if (string == null) {
            string = "Custom";
        }
        String headphoneName = string;
        Prefs prefs = new Prefs(graphicEqActivity);
        List<Preset> presets = prefs.loadPresets();
        boolean nameExists = false;
        // Linear search of the saved presets by headphoneName that stops at the first match.
        if (!presets.isEmpty()) {
            Iterator<Preset> it = presets.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                if (Intrinsics.areEqual(((Preset) it.next()).headphoneName, headphoneName)) {
                    nameExists = true;
                    break;
                }
            }
        }

        // Only register a new preset when none with this name exists yet.
        if (!nameExists) {
            int steps = prefs.maxStep();
            prefs.addPreset(new Preset(headphoneName, steps, -1, -1, -1, -1));
        }
        // Runs whether or not the name already existed, so re-saving an existing name reactivates
        // it and stores its bands again.
        prefs.setActivePreset(headphoneName);
        new ProfileManager(graphicEqActivity).save(headphoneName, (ArrayList) list);
        EqualizerEngine volumeController = graphicEqActivity.volumeController;
        // volumeController is late-initialized; if it is unset this throws after the profile is
        // saved, but before the service starts or the activity finishes.
        if (volumeController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("volumeController");
            throw null;
        }
        // The activity's equalizer is released before AudioService is asked to apply the profile.
        volumeController.release();
        Intent intent = new Intent(graphicEqActivity, AudioService.class);
        intent.setAction("com.thirtytwo.steps.APPLY_PROFILE");
        graphicEqActivity.startService(intent);
        graphicEqActivity.finish();
    }
}
