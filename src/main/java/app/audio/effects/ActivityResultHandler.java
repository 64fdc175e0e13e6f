/*
 * Routes activity results and permission answers back into the main screen, picking the behaviour
 * by a mode number fixed when the handler is built. Mode 0 reads a picked document as UTF-8 JSON
 * and saves it as an equalizer preset. Mode 1 reacts to a permission answer. Mode 2 parses a
 * picked file into a headphone profile, then registers it, activates it and asks the audio service
 * to apply it. Any other mode writes the preset held in the shared pendingExport slot to a chosen
 * destination. Every branch stops early on a non-OK result and reports its outcome with short
 * toasts.
 */
package app.audio.effects;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.thirtytwo.steps.AudioService;
import com.thirtytwo.steps.MainActivity;

import curves.ProfileManager;

import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONObject;

public final class ActivityResultHandler implements ActivityResultCallback {

    /**
     * Selects the branch in onActivityResult and so also the type obj must have: a Boolean for 1,
     * an ActivityResult otherwise; any value other than 0, 1 or 2 falls to the export branch.
     */
    public final int mode;
    public final MainActivity activity;

    public ActivityResultHandler(MainActivity mainActivity, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
    }

    /**
     * Each branch casts obj before any try block, so a mode paired with the wrong launcher fails
     * with ClassCastException instead of a toast.
     */
    @Override
    public final void onActivityResult(Object obj) {
        MainActivity mainActivity = this.activity;
        switch (this.mode) {
            case 0: {
                ActivityResult result = (ActivityResult) obj;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // A cancelled picker or a missing URI returns without any message.
                if (result.getResultCode() != Activity.RESULT_OK) {
                    return;
                }
                Intent intent = result.getData();
                Uri uri = intent != null ? intent.getData() : null;
                if (uri == null) {
                    return;
                }
                try {
                    // A URI that cannot be opened, unreadable text and malformed JSON all end in
                    // the catch below with the invalid-file toast.
                    InputStream stream = mainActivity.getContentResolver().openInputStream(uri);
                    if (stream == null) {
                        return;
                    }
                    String text;
                    try {
                        InputStreamReader reader = new InputStreamReader(stream, Charsets.UTF_8);
                        text = TextStreamsKt.readText(new BufferedReader(reader, 8192));
                    } catch (Throwable th) {
                        CloseableKt.closeFinally(stream, th);
                        throw th;
                    }
                    // Closed here only after a successful read; the failure path closes it in the
                    // catch above.
                    stream.close();
                    JSONObject jSONObject = new JSONObject(text);
                    EqPreset eqPreset = AudioProfilesKt.fromJson(jSONObject);
                    // Saved before the toast and the list refresh; if save throws, both are
                    // skipped and the failure toast shows instead.
                    new Prefs(mainActivity).save(eqPreset);
                    Toast.makeText(mainActivity, "Imported: " + eqPreset.name, Toast.LENGTH_SHORT).show();
                    mainActivity.refreshEqPresets();
                    return;
                } catch (Exception e) {
                    Toast.makeText(mainActivity, "Import failed — invalid file", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 1: {
                Boolean granted = (Boolean) obj;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // A null answer throws here; a false answer does nothing and leaves the gated view
                // as it was.
                Intrinsics.checkNotNull(granted);
                if (granted.booleanValue()) {
                    View view = mainActivity.permissionGatedView;
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                    // The new ProfileManager is stored on the activity before onPermissionGranted
                    // runs, so that call already sees it.
                    mainActivity.profileManager = new ProfileManager(4, false);
                    mainActivity.onPermissionGranted();
                }
                return;
            }
            case 2: {
                ActivityResult result = (ActivityResult) obj;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                if (result.getResultCode() != Activity.RESULT_OK) {
                    return;
                }
                Intent intent = result.getData();
                Uri uri = intent != null ? intent.getData() : null;
                if (uri == null) {
                    return;
                }
                try {
                    InputStream stream = mainActivity.getContentResolver().openInputStream(uri);
                    if (stream == null) {
                        return;
                    }
                    String text;
                    try {
                        InputStreamReader reader = new InputStreamReader(stream, Charsets.UTF_8);
                        text = TextStreamsKt.readText(new BufferedReader(reader, 8192));
                    } catch (Throwable th) {
                        CloseableKt.closeFinally(stream, th);
                        throw th;
                    }
                    stream.close();
                    // Taken from the _display_name column of the provider's first row; a null or
                    // empty cursor, a missing column, a null value or any query exception all
                    // leave the name empty.
                    String displayName;
                    try {
                        Cursor cursor = mainActivity.getContentResolver().query(uri, null, null, null, null);
                        if (cursor == null) {
                            displayName = "";
                        } else {
                            try {
                                displayName = "";
                                if (cursor.moveToFirst()) {
                                    int columnIndex = cursor.getColumnIndex("_display_name");
                                    if (columnIndex >= 0) {
                                        String string = cursor.getString(columnIndex);
                                        if (string != null) {
                                            displayName = string;
                                        }
                                    }
                                }
                            } catch (Throwable th) {
                                CloseableKt.closeFinally(cursor, th);
                                throw th;
                            }
                            // Errors from closing the cursor are ignored so that a name already
                            // read is kept.
                            try {
                                cursor.close();
                            } catch (Exception ignored) {
                            }
                        }
                    } catch (Exception e) {
                        displayName = "";
                    }
                    // Without a display name, fall back to the last part of the URI path.
                    if (StringsKt.isBlank(displayName)) {
                        String lastPathSegment = uri.getLastPathSegment();
                        // For example a last segment of primary:Music/eq/phones.txt gives
                        // phones.txt; a segment with no slash is kept whole, and a null segment
                        // gives an empty name.
                        displayName = lastPathSegment != null
                                ? StringsKt.substringAfterLast(lastPathSegment, '/', lastPathSegment)
                                : "";
                    }
                    // A null result means the text was not understood; nothing is saved and only
                    // the parse toast shows.
                    ImportResult importResult = AudioProfilesKt.parseFile(text, displayName);
                    if (importResult == null) {
                        Toast.makeText(mainActivity, "Could not parse file", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Bands go to ProfileManager under the parsed name, then a preset of that name
                    // is added with prefs.maxStep() and -1 for its four remaining values.
                    new ProfileManager(mainActivity).save(importResult.name, (ArrayList) importResult.bands);
                    // prefs is a late-initialized property; reading it before MainActivity sets it
                    // throws, and that exception is caught below as Import failed.
                    Prefs prefs = mainActivity.prefs;
                    if (prefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    int steps = prefs.maxStep();
                    prefs.addPreset(new Preset(importResult.name, steps, -1, -1, -1, -1));
                    Prefs prefs2 = mainActivity.prefs;
                    if (prefs2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    // The new preset is marked active before the service is started with
                    // APPLY_PROFILE, and the preset list is refreshed last.
                    prefs2.setActivePreset(importResult.name);
                    Intent serviceIntent = new Intent(mainActivity, AudioService.class);
                    serviceIntent.setAction("com.thirtytwo.steps.APPLY_PROFILE");
                    mainActivity.startService(serviceIntent);
                    mainActivity.refreshPresets();
                    Toast.makeText(mainActivity, "Imported: " + importResult.name, Toast.LENGTH_SHORT).show();
                    return;
                } catch (Exception e) {
                    Toast.makeText(mainActivity, "Import failed", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default: {
                ActivityResult result = (ActivityResult) obj;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                if (result.getResultCode() != Activity.RESULT_OK) {
                    return;
                }
                Intent intent = result.getData();
                Uri uri;
                if (intent != null) {
                    uri = intent.getData();
                } else {
                    uri = null;
                }
                // The slot is read and cleared together, so a preset is exported at most once; a
                // non-OK result returns before this and leaves the slot set.
                EqPreset eqPreset = AudioProfilesKt.pendingExport;
                AudioProfilesKt.pendingExport = null;
                // A missing preset or destination URI ends without any toast.
                if (eqPreset != null && uri != null) {
                    try {
                        OutputStream stream = mainActivity.getContentResolver().openOutputStream(uri);
                        if (stream != null) {
                            try {
                                // Written as JSON indented by two spaces and encoded as UTF-8.
                                String json = eqPreset.toJson().toString(2);
                                Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
                                byte[] bytes = json.getBytes(Charsets.UTF_8);
                                Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                                stream.write(bytes);
                            } catch (Throwable th) {
                                CloseableKt.closeFinally(stream, th);
                                throw th;
                            }
                            // Closes the stream after a successful write; an error while closing
                            // reaches the catch below and shows Export failed.
                            CloseableKt.closeFinally(stream, null);
                        }
                        Toast.makeText(mainActivity, "Exported: " + eqPreset.name, Toast.LENGTH_SHORT).show();
                        return;
                    } catch (Exception e) {
                        Toast.makeText(mainActivity, "Export failed", Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            }
        }
    }
}
