/*
 * Supplies headphone correction curves from two sources. The shipped list is parsed lazily by
 * reload() on the first search or lookup and stored in a static volatile field that all instances
 * share. The user's curves are a JSON object mapping each name to an array of [Hz, dB] pairs,
 * re-read from disk on every lookup and rewritten whole on every save. loadProfile prefers a user
 * curve over a shipped one of the same name. I/O and JSON failures surface as
 * IllegalStateException.
 */
package curves;

import android.content.Context;

import app.audio.effects.HeadphoneProfile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Headphone curves: the shipped database (curves/profiles.txt on the class path, read-only and so
 * shared by every instance) and the user's own curves in user_curves.json in the files dir.
 */
public final class ProfileManager {
    /**
     * volatile makes a list published by one thread visible to others. Two threads that both find
     * it null each parse the file, and the last assignment wins with equal content.
     */
    private static volatile List<HeadphoneProfile> database;

    public Object callback;
    private final File userFile;

    public ProfileManager(Context context) {
        // Only the path is set here; the file is read or created later by readUserCurves and save.
        userFile = new File(context.getFilesDir(), "user_curves.json");
    }

    /** Without a Context: the shipped database only. */
    public ProfileManager(int kind, boolean flag) {
        // With no file, readUserCurves always returns an empty object, so lookups fall through to
        // the shipped list.
        userFile = null;
    }

    public void reload() {
        ArrayList<HeadphoneProfile> profiles = new ArrayList<>();
        try (InputStream in = ProfileManager.class.getResourceAsStream("/curves/profiles.txt");
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                // Each line has the form name|category|float|points, with points like "100:1.5
                // 1000:-2" giving (100, 1.5f) and (1000, -2f). Number parse errors are not caught
                // here and escape as NumberFormatException.
                String[] fields = line.split("\\|");
                ArrayList<Pair<Integer, Float>> bands = new ArrayList<>();
                // trim drops spaces at either end before the points are split on single spaces.
                for (String point : fields[3].trim().split(" ")) {
                    String[] p = point.split(":");
                    bands.add(new Pair<>(Integer.valueOf(p[0]), Float.valueOf(p[1])));
                }
                profiles.add(new HeadphoneProfile(fields[0], fields[1], Float.parseFloat(fields[2]), bands));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The field is assigned only after the whole file has parsed, so readers never see a
        // partial list; the list is wrapped as unmodifiable because it is shared.
        database = Collections.unmodifiableList(profiles);
    }

    /** Shipped profiles whose name contains the query, ignoring case. */
    public List<HeadphoneProfile> search(String query) {
        if (database == null) {
            reload();
        }
        // Locale.ROOT keeps case folding independent of the device language. An empty query
        // matches every profile, and each call returns a fresh list.
        String q = query.toLowerCase(Locale.ROOT);
        ArrayList<HeadphoneProfile> matches = new ArrayList<>();
        for (HeadphoneProfile profile : database) {
            if (profile.name.toLowerCase(Locale.ROOT).contains(q)) {
                matches.add(profile);
            }
        }
        return matches;
    }

    /** The user's curve of that name, else the shipped profile of that name, else null. */
    public HeadphoneProfile loadProfile(String name) {
        try {
            // optJSONArray yields null both when the name is absent and when its value is not an
            // array, and either way the lookup falls through to the shipped list.
            JSONArray points = readUserCurves().optJSONArray(name);
            if (points != null) {
                ArrayList<Pair<Integer, Float>> bands = new ArrayList<>();
                for (int i = 0; i < points.length(); i++) {
                    JSONArray p = points.getJSONArray(i);
                    bands.add(new Pair<>(p.getInt(0), (float) p.getDouble(1)));
                }
                // User curves always get the category "Custom" and 0 for the float field.
                return new HeadphoneProfile(name, "Custom", 0f, bands);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (database == null) {
            reload();
        }
        // The match is exact and case-sensitive, and the first matching profile wins.
        for (HeadphoneProfile profile : database) {
            if (profile.name.equals(name)) {
                return profile;
            }
        }
        return null;
    }

    /** Stores a user curve of (Hz, dB) pairs, replacing one of the same name. */
    public void save(String name, ArrayList bands) {
        try {
            JSONObject curves = readUserCurves();
            JSONArray points = new JSONArray();
            for (Object band : bands) {
                Pair pair = (Pair) band;
                points.put(new JSONArray().put(((Number) pair.getFirst()).intValue()).put(((Number) pair.getSecond()).doubleValue()));
            }
            curves.put(name, points);
            // FileOutputStream truncates the file, so the file holds only this new JSON text.
            try (FileOutputStream out = new FileOutputStream(userFile)) {
                out.write(curves.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject readUserCurves() throws JSONException {
        // A missing file reads as no curves, which lets the first save create it.
        if (userFile == null || !userFile.exists()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(new String(Files.readAllBytes(userFile.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
