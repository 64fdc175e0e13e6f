/*
 * Reads and writes the app's settings in one private SharedPreferences file named "settings".
 * Simple values (active profile name, step total, EQ mode) are plain keys. Maps and preset lists
 * are stored as JSON strings and rebuilt on every read, so each save rewrites the whole list from
 * a fresh read. Every write uses apply(), which updates memory at once and writes to disk later. A
 * damaged JSON value never throws out of a read; it gives a partial list or an empty map.
 */
package app.audio.effects;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's settings. Every screen and the service read the same SharedPreferences file, so a new
 * Prefs sees what another instance stored.
 */
public final class Prefs {
    public final SharedPreferences prefs;

    public Prefs(Context context) {
        this.prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** Name of the active headphone profile, or null. */
    public final String getActivePreset() {
        // Null when no profile was ever set, and after setActivePreset(null), because putString
        // with a null value removes the key.
        return prefs.getString("active_profile", null);
    }

    public final void setActivePreset(String name) {
        prefs.edit().putString("active_profile", name).apply();
    }

    /** Total number of volume steps. */
    public final int maxStep() {
        // 32 until total_steps is first written. HeadphonePresetClickListener writes it clamped to
        // 1..1000.
        return prefs.getInt("total_steps", 32);
    }

    public final void setActiveMode(int mode) {
        prefs.edit().putInt("eq_mode", mode).apply();
    }

    /** Package name to EQ preset name. */
    public final Map<String, String> getAppEqMappings() {
        return readMap("app_eq_mappings");
    }

    /** Device key to headphone profile name. */
    public final Map<String, String> getDeviceMappings() {
        return readMap("device_mappings");
    }

    public final void setDeviceMappings(Map<String, String> mappings) {
        prefs.edit().putString("device_mappings", new JSONObject(mappings).toString()).apply();
    }

    /** Headphone presets. */
    public final List<Preset> loadPresets() {
        ArrayList<Preset> presets = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs.getString("presets", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // name and steps are required, so a missing one ends the read at that entry. A
                // missing stream volume reads as -1.
                presets.add(new Preset(o.getString("name"), o.getInt("steps"), o.optInt("ring", -1), o.optInt("notification", -1), o.optInt("alarm", -1), o.optInt("call", -1)));
            }
        } catch (JSONException e) {
            // A damaged list reads as what parsed before the damage.
        }
        return presets;
    }

    public final void savePresets(List<Preset> presets) {
        JSONArray array = new JSONArray();
        try {
            for (Preset p : presets) {
                // All four stream volumes are written, including -1 values, so a reload gives back
                // the same Preset.
                array.put(new JSONObject().put("name", p.headphoneName).put("steps", p.steps).put("ring", p.ringVolume)
                        .put("notification", p.notificationVolume).put("alarm", p.alarmVolume).put("call", p.callVolume));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs.edit().putString("presets", array.toString()).apply();
    }

    public final void addPreset(Preset preset) {
        List<Preset> presets = loadPresets();
        // Names are not checked, so adding a name already present stores a second preset with it,
        // and later name lookups treat both as one.
        presets.add(preset);
        savePresets(presets);
    }

    /** Replaces the preset of the same name, or adds it when there is none. */
    public final void savePreset(Preset preset) {
        List<Preset> presets = loadPresets();
        boolean replaced = false;
        for (int i = 0; i < presets.size(); i++) {
            // Every entry with the name is replaced, not only the first. For example, two "Studio"
            // entries both become the new preset.
            if (presets.get(i).headphoneName.equals(preset.headphoneName)) {
                presets.set(i, preset);
                replaced = true;
            }
        }
        if (!replaced) {
            presets.add(preset);
        }
        savePresets(presets);
    }

    /** EQ presets, stored under "eq_presets" as a JSON array of EqPreset.toJson(). */
    public final List<EqPreset> getPresets() {
        ArrayList<EqPreset> presets = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs.getString("eq_presets", "[]"));
            for (int i = 0; i < array.length(); i++) {
                presets.add(AudioProfilesKt.fromJson(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            // A damaged list reads as what parsed before the damage.
        }
        return presets;
    }

    /** Adds the EQ preset, or replaces the one of the same name. */
    public final void save(EqPreset preset) {
        // The list comes from getPresets, so any entries that failed to parse there are no longer
        // stored after this save.
        List<EqPreset> presets = getPresets();
        JSONArray array = new JSONArray();
        boolean replaced = false;
        for (EqPreset p : presets) {
            if (p.name.equals(preset.name)) {
                // Only the loop variable is reassigned, not the list. The replacement still
                // reaches storage because the next line serializes p.
                p = preset;
                replaced = true;
            }
            array.put(p.toJson());
        }
        if (!replaced) {
            array.put(preset.toJson());
        }
        prefs.edit().putString("eq_presets", array.toString()).apply();
    }

    private Map<String, String> readMap(String key) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        try {
            // The LinkedHashMap keeps the order in which keys() yields the entries.
            JSONObject object = new JSONObject(prefs.getString(key, "{}"));
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                map.put(k, object.getString(k));
            }
        } catch (JSONException e) {
            // A damaged map reads as empty.
        }
        return map;
    }
}
