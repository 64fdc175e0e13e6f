/*
 * Dialog button handler that deletes a headphone preset after confirmation. It loads the saved
 * presets, removes every entry that NameMatchFilter accepts for the preset's headphone name, and
 * saves the rest. If that name was the active preset, it clears the active preset and starts
 * AudioService with the CLEAR_PROFILE action. The activity's preset list is refreshed last. Mode 0
 * and any other value run the same steps.
 */
package app.audio.effects;

import android.content.DialogInterface;
import android.content.Intent;

import com.thirtytwo.steps.AudioService;
import com.thirtytwo.steps.MainActivity;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class PresetRemoveListener implements DialogInterface.OnClickListener {
    public final Preset preset;
    public final MainActivity activity;
    /**
     * Passed through from the long-press listener; both branches of onClick behave the same.
     */
    public final int mode;

    public PresetRemoveListener(MainActivity activity, Preset preset, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.preset = preset;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Preset preset2 = preset;
        MainActivity activity2 = activity;
        {
            switch (mode) {
                case 0:
                    int i2 = MainActivity.ID;
                    Intrinsics.checkNotNullParameter(activity2, "this$0");
                    Intrinsics.checkNotNullParameter(preset2, "$preset");
                    // A null prefs throws UninitializedPropertyAccessException, and this first
                    // check comes before any preset is removed.
                    Prefs prefs = activity2.prefs;
                    if (prefs != null) {
                        String headphoneName = preset2.headphoneName;
                        Intrinsics.checkNotNullParameter(headphoneName, "headphoneName");
                        // Copied into a new ArrayList so that removeAll can change it; the list
                        // that prefs returned is left as it was.
                        ArrayList<Preset> presets = (ArrayList<Preset>) CollectionsKt.toCollection((List<Preset>) prefs.loadPresets(), new ArrayList());
                        // removeAll drops every matching entry, so duplicates under one name all
                        // go; when nothing matches, the list is saved unchanged.
                        CollectionsKt.removeAll(presets, new NameMatchFilter(headphoneName, 1));
                        prefs.savePresets(presets);
                        Prefs prefs2 = activity2.prefs;
                        if (prefs2 != null) {
                            // areEqual is null-safe: with no active preset it returns false, and
                            // only the list is updated.
                            if (Intrinsics.areEqual(prefs2.getActivePreset(), headphoneName)) {
                                Prefs prefs3 = activity2.prefs;
                                if (prefs3 != null) {
                                    // For example, deleting the active preset Studio leaves no
                                    // active preset and sends CLEAR_PROFILE, while deleting
                                    // another preset leaves the active one as it was.
                                    prefs3.setActivePreset(null);
                                    Intent it = new Intent(activity2, AudioService.class);
                                    it.setAction("com.thirtytwo.steps.CLEAR_PROFILE");
                                    activity2.startService(it);
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                    throw null;
                                }
                            }
                            // Runs after the save, whether or not the active preset changed.
                            activity2.refreshPresets();
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                default:
                    int i3 = MainActivity.ID;
                    Intrinsics.checkNotNullParameter(activity2, "this$0");
                    Intrinsics.checkNotNullParameter(preset2, "$preset");
                    Prefs prefs4 = activity2.prefs;
                    if (prefs4 != null) {
                        // Same steps as mode 0.
                        String headphoneName2 = preset2.headphoneName;
                        Intrinsics.checkNotNullParameter(headphoneName2, "headphoneName");
                        ArrayList<Preset> presets2 = (ArrayList<Preset>) CollectionsKt.toCollection((List<Preset>) prefs4.loadPresets(), new ArrayList());
                        CollectionsKt.removeAll(presets2, new NameMatchFilter(headphoneName2, 1));
                        prefs4.savePresets(presets2);
                        Prefs prefs5 = activity2.prefs;
                        if (prefs5 != null) {
                            if (Intrinsics.areEqual(prefs5.getActivePreset(), headphoneName2)) {
                                Prefs prefs6 = activity2.prefs;
                                if (prefs6 != null) {
                                    prefs6.setActivePreset(null);
                                    Intent it2 = new Intent(activity2, AudioService.class);
                                    it2.setAction("com.thirtytwo.steps.CLEAR_PROFILE");
                                    // The intent carries only the action and no extras.
                                    activity2.startService(it2);
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                    throw null;
                                }
                            }
                            activity2.refreshPresets();
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
            }
        }
    }
}
