/*
 * Long-press handler for presets that opens a dialog chosen by mode. Modes 0 and 1 ask to remove a
 * headphone Preset and pass the confirmation to a PresetRemoveListener built with the same mode.
 * Any other mode lists export and delete actions for an EqPreset and routes the choice to a
 * DialogActionListener with mode 2. Each path gives a long-press haptic and returns true.
 */
package app.audio.effects;

import android.app.AlertDialog;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.thirtytwo.steps.MainActivity;

import dialogs.DialogBuilder;
import alerts.AlertParams;

import kotlin.jvm.internal.Intrinsics;

public final class PresetLongClickListener implements View.OnLongClickListener {
    public final Object preset;
    public final MainActivity activity;
    /**
     * 0 or 1 selects the remove-confirm dialog for a Preset; any other value treats preset as an
     * EqPreset.
     */
    public final int mode;

    public PresetLongClickListener(MainActivity activity, Object preset, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.preset = preset;
    }

    @Override
    public final boolean onLongClick(final View it) {
        switch (this.mode) {
            case 0:
                Object preset = this.preset;
                MainActivity activity = this.activity;
                int id = MainActivity.ID;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Preset selected = (Preset) preset;
                Intrinsics.checkNotNullParameter(selected, "$preset");
                it.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                // The message embeds the headphone name; a preset named Studio gives Remove
                // Studio?
                DialogBuilder m = new DialogBuilder(activity);
                ((AlertParams) m.params).message = "Remove " + selected.headphoneName + "?";
                final PresetRemoveListener l3 = new PresetRemoveListener(activity, selected, 0);

                AlertParams alertParams = (AlertParams) m.params;
                alertParams.positiveButtonText = "Remove";
                alertParams.positiveButtonListener = l3;
                ((AlertParams) m.params).negativeButtonText = "Cancel";
                ((AlertParams) m.params).negativeButtonListener = null;
                // Cancel was given a null listener, so it only closes the dialog.
                m.create().show();
                // Returning true marks the long press as handled, so no click is delivered for
                // this press.
                return true;
            case 1:
                Object preset2 = this.preset;
                MainActivity activity2 = this.activity;
                int id2 = MainActivity.ID;
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                Preset selected2 = (Preset) preset2;
                Intrinsics.checkNotNullParameter(selected2, "$preset");
                it.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                DialogBuilder m2 = new DialogBuilder(activity2);
                ((AlertParams) m2.params).message = "Remove " + selected2.headphoneName + "?";
                // Same dialog as mode 0; only the mode passed to the remove listener differs.
                final PresetRemoveListener l4 = new PresetRemoveListener(activity2, selected2, 1);
                AlertParams alertParams2 = (AlertParams) m2.params;
                alertParams2.positiveButtonText = "Remove";
                alertParams2.positiveButtonListener = l4;
                ((AlertParams) m2.params).negativeButtonText = "Cancel";
                ((AlertParams) m2.params).negativeButtonListener = null;
                m2.create().show();
                return true;
            default:
                Object preset3 = this.preset;
                MainActivity activity3 = this.activity;
                int id3 = MainActivity.ID;
                Intrinsics.checkNotNullParameter(activity3, "this$0");
                EqPreset eqPreset = (EqPreset) preset3;
                Intrinsics.checkNotNullParameter(eqPreset, "$preset");
                it.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                // Item order matters because the listener receives the index of the tapped item: 0
                // for export and 1 for delete.
                final String[] strings = {"Export as file", "Delete"};
                final AlertDialog.Builder title = new AlertDialog.Builder(activity3).setTitle(eqPreset.name);
                final DialogActionListener listener = new DialogActionListener(activity3, eqPreset, 2);
                // Cancel has no listener and only closes the list.
                title.setItems(strings, listener).setNegativeButton("Cancel", null).show();
                return true;
        }
    }
}
