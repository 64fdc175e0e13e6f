/*
 * Click handler that either applies an equalizer preset or cycles the phone's ringer mode from a
 * volume overlay, depending on mode. Mode 0 casts target to the main activity and data to an
 * EqPreset. It stores the preset's graphic gains or parametric bands as JSON in preferences, sets
 * the active mode and notifies the equalizer engine. Any other mode casts target to the ringer
 * ImageView and data to the VolumeOverlay. It steps the ringer mode, updates the icon and restarts
 * the overlay's auto-hide timer. Checked exceptions from the JSON calls leave onClick unwrapped
 * through sneakyThrow.
 */
package app.audio.effects;

import android.media.AudioManager;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.thirtytwo.steps.MainActivity;
import com.thirtytwo.steps.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PresetClickListener implements View.OnClickListener {
    /**
     * Typed as KeyEvent.Callback so it can hold either the activity (mode 0) or the ringer
     * ImageView (other modes), since both implement that interface.
     */
    public final KeyEvent.Callback target;
    public final Object data;
    /**
     * Chooses the branch in onClick: 0 applies a preset, and any other value toggles the ringer.
     */
    public final int mode;

    public PresetClickListener(KeyEvent.Callback target, Object data, int mode) {
        this.mode = mode;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(final View it) {
        try {
            int i = 0;
            Object parametricBands;
            List graphicGains;
            float[] floatArray;

            Object preset = data;
            KeyEvent.Callback activity = target;
            {
                switch (mode) {
                    case 0:
                        MainActivity activity2 = (MainActivity) activity;
                        int id = MainActivity.ID;
                        Intrinsics.checkNotNullParameter(activity2, "this$0");
                        EqPreset selected = (EqPreset) preset;
                        Intrinsics.checkNotNullParameter(selected, "$preset");
                        it.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
                        EqPreset eqPreset = selected;
                        // Preset mode 1 means graphic gains and 2 means parametric bands; 0 and
                        // any other value do nothing after the haptic tick.
                        switch (eqPreset.mode) {

                            case 1:
                                graphicGains = eqPreset.graphicGains;
                                // A mode 1 preset without gains is ignored, leaving preferences
                                // and engine untouched.
                                if (graphicGains != null) {
                                    floatArray = CollectionsKt.toFloatArray((ArrayList) graphicGains);
                                    Prefs prefs = activity2.prefs;
                                    if (prefs != null) {
                                        // Gains become a JSON number array; for example, 3.5 and
                                        // -2.5 are stored as [3.5,-2.5]. JSONArray.put(double)
                                        // throws JSONException on NaN or infinity.
                                        JSONArray json = new JSONArray();
                                        int length = floatArray.length;
                                        while (i < length) {
                                            float f = floatArray[i];
                                            i++;
                                            json.put((double) f);
                                        }
                                        // Stored before the active mode changes and the engine is
                                        // notified. apply() updates the in-memory preferences at
                                        // once and writes to disk in the background.
                                        prefs.prefs.edit().putString("graphic_eq_gains", json.toString()).apply();
                                        Prefs prefs2 = activity2.prefs;
                                        if (prefs2 != null) {
                                            prefs2.setActiveMode(1);
                                            EqualizerEngine w1 = activity2.volumeController;
                                            if (w1 != null) {

                                                w1.onPresetChanged(1);
                                                return;
                                            }
                                            Intrinsics.throwUninitializedPropertyAccessException("volumeController");
                                            throw null;
                                        }
                                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                        throw null;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                    throw null;
                                }

                                return;
                            case 2:
                                Prefs prefs3 = activity2.prefs;
                                // Unlike the mode 1 path, prefs is checked before the bands, so a
                                // missing prefs throws even when the preset has no bands.
                                if (prefs3 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                    throw null;
                                }
                                parametricBands = eqPreset.parametricBands;
                                if (parametricBands != null) {
                                    JSONArray json2 = new JSONArray();
                                    // Each band becomes one object with keys on, type, freq, gain
                                    // and q, kept in band order.
                                    for (ParametricBand band : (Iterable<ParametricBand>) parametricBands) {
                                        JSONObject item = new JSONObject();
                                        item.put("on", band.enabled);
                                        item.put("type", band.type);
                                        item.put("freq", band.frequency);
                                        item.put("gain", band.gain);
                                        item.put("q", band.q);
                                        json2.put(item);
                                    }
                                    prefs3.prefs.edit().putString("parametric_bands", json2.toString()).apply();
                                    Prefs prefs4 = activity2.prefs;
                                    if (prefs4 != null) {
                                        prefs4.setActiveMode(2);
                                        EqualizerEngine w12 = activity2.volumeController;
                                        if (w12 != null) {
                                            w12.onPresetChanged(2);
                                            return;
                                        }
                                        Intrinsics.throwUninitializedPropertyAccessException("volumeController");
                                        throw null;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                    throw null;
                                }
                                // A mode 2 preset without bands is ignored.
                                return;
                            case 0:
                            default:
                                return;
                        }

                    // Reached only for listener modes other than 0; every path of case 0 returns
                    // or throws, so it never falls through to here.
                    default:
                        ImageView ringerBtn = (ImageView) activity;
                        Intrinsics.checkNotNullParameter(ringerBtn, "$ringerBtn");
                        VolumeOverlay overlay2 = (VolumeOverlay) preset;
                        Intrinsics.checkNotNullParameter(overlay2, "this$0");
                        AudioManager audioManager2 = overlay2.audioManager;
                        ringerBtn.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
                        try {
                            int ringerMode = audioManager2.getRingerMode();
                            try {
                                // The cycle is: vibrate goes to silent, normal goes to vibrate,
                                // and silent or any other mode goes to normal.
                                audioManager2.setRingerMode(ringerMode != AudioManager.RINGER_MODE_VIBRATE ? ringerMode != AudioManager.RINGER_MODE_NORMAL ? AudioManager.RINGER_MODE_NORMAL : AudioManager.RINGER_MODE_VIBRATE : AudioManager.RINGER_MODE_SILENT);
                            } catch (SecurityException e) {
                                // Silent needs do-not-disturb access. Without it the cycle goes on
                                // to normal instead of staying on vibrate.
                                audioManager2.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                            }
                            // The icon follows the mode read back, not the one requested. If
                            // normal is refused too, the icon stays unchanged.
                            int newMode = audioManager2.getRingerMode();
                            // Vibrate shows the vibrate icon, normal shows the sound icon, and any
                            // other mode shows the silent icon.
                            ringerBtn.setImageResource(newMode != AudioManager.RINGER_MODE_VIBRATE ? newMode != AudioManager.RINGER_MODE_NORMAL ? R.drawable.btn_mode_silent : R.drawable.btn_mode_sound : R.drawable.btn_mode_vibrate);
                        } catch (Exception e) {
                        }
                        // Cancels any pending hide so that only one hide task is queued at a time.
                        if (overlay2.hideRunnable != null) {
                            overlay2.handler.removeCallbacks(overlay2.hideRunnable);
                        }
                        // A dismissed overlay gets no new hide task. Otherwise it hides 3000 ms
                        // after this tap on a television, or 1500 ms after it elsewhere.
                        if (!overlay2.dismissed) {
                            overlay2.handler.postDelayed(overlay2.hideRunnable = new SliderHideTask(overlay2, 3), overlay2.isTelevision ? 3000L : 1500L);
                            return;
                        }
                }
            }
        } catch (Throwable thrown) {
            // Any throwable, including a checked JSONException, leaves onClick as itself rather
            // than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as JSONException without wrapping them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is unchecked, so nothing is cast at run time and the
        // original throwable propagates; the RuntimeException return type lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
