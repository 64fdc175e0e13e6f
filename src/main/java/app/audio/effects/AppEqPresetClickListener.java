/*
 * Handles a pick in the per-app preset dialog: it closes the dialog, gives a click vibration, then
 * updates the stored package-to-preset map and the label shown for the app. Position 0 clears the
 * app's entry, and any other position stores the name at that position. The map is saved back as
 * one JSON string. A missing prefs object on the activity throws
 * UninitializedPropertyAccessException.
 */
package app.audio.effects;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.thirtytwo.steps.PerAppEqActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class AppEqPresetClickListener implements DialogInterface.OnClickListener {
    public final PerAppEqActivity activity;
    public final String packageName;
    public final TextView presetView;
    /**
     * Preset names indexed by dialog position; the chosen position indexes this list directly, and
     * position 0 is never read from it.
     */
    public final List names;

    public AppEqPresetClickListener(PerAppEqActivity perAppEqActivity, String packageName, TextView textView, ArrayList names) {
        this.activity = perAppEqActivity;
        this.packageName = packageName;
        this.presetView = textView;
        this.names = names;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        Intrinsics.checkNotNullParameter(this.activity, "this$0");
        String packageName = this.packageName;
        Intrinsics.checkNotNullParameter(packageName, "$packageName");
        TextView textView = this.presetView;
        Intrinsics.checkNotNullParameter(textView, "$presetView");
        List list = this.names;
        Intrinsics.checkNotNullParameter(list, "$names");
        // The dialog is closed before any preference work, so it goes away even if a later step
        // throws.
        dialogInterface.dismiss();
        // Only a real Dialog has a window to vibrate on; other DialogInterface implementations
        // give null here.
        Dialog dialog = dialogInterface instanceof Dialog ? (Dialog) dialogInterface : null;
        Window window;
        View decorView;
        // Fall back to the activity's window when the dialog offers no decor view
        if (dialog == null || (window = dialog.getWindow()) == null || (decorView = window.getDecorView()) == null) {
            decorView = this.activity.getWindow().getDecorView();
        }
        decorView.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
        Prefs preferences = this.activity.prefs;
        if (preferences != null) {
            Map mappings = preferences.getAppEqMappings();
            // Edits happen on a copy, so this method does not change the map returned by
            // getAppEqMappings; the copy keeps that map's iteration order.
            LinkedHashMap linkedHashMap = new LinkedHashMap(mappings);
            // Index 0 stands for the default preset, which removes the mapping
            if (which == 0) {
                linkedHashMap.remove(packageName);
                textView.setText("Default");
            } else {
                // For example, position 2 stores names.get(2) for this package, replacing any
                // earlier preset for it.
                String presetName = (String) list.get(which);
                linkedHashMap.put(packageName, presetName);
                textView.setText(presetName);
            }
            Prefs preferences2 = this.activity.prefs;
            if (preferences2 != null) {
                JSONObject jSONObject = new JSONObject();
                try {
                    for (Map.Entry entry : (Set<Map.Entry>) linkedHashMap.entrySet()) {
                        jSONObject.put((String) entry.getKey(), (String) entry.getValue());
                    }
                } catch (JSONException exception) {
                    throw sneakyThrow(exception);
                }
                // The whole map is rewritten as one JSON object of package to preset name; apply()
                // queues the write without waiting for disk.
                preferences2.prefs.edit().putString("app_eq_mappings", jSONObject.toString()).apply();
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("prefs");
        throw null;
    }

    // Rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
