/*
 * Handles clicks from dialog buttons and list items, picking one of three actions by kind. Kind 0
 * deletes a device-to-profile mapping from Prefs and refreshes the mappings screen. Kind 1 uses
 * the clicked index to pick a device from a list and opens the profile picker for it. Any other
 * kind treats the owner as MainActivity and the payload as an EqPreset: item 0 exports the preset
 * and item 1 deletes it. The payload's type depends on kind, so the casts fail if the two don't
 * match.
 */
package app.audio.effects;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioDeviceInfo;

import androidx.activity.result.ActivityResultLauncher;

import com.thirtytwo.steps.DeviceMappingsActivity;
import com.thirtytwo.steps.MainActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;

public final class DialogActionListener implements android.content.DialogInterface.OnClickListener {

	/**
	 * Selects the branch in onClick; the two-argument constructor always sets 1.
	 */
	public final int kind;

	public final e.g owner;
	/**
	 * A device key String for kind 0, a List of AudioDeviceInfo for kind 1, an EqPreset otherwise.
	 */
	public final Object payload;

	public DialogActionListener(e.g activity, Object payload, int kind) {
		this.kind = kind;
		this.owner = activity;
		this.payload = payload;
	}

	public DialogActionListener(ArrayList headphones, DeviceMappingsActivity activity) {
		this.kind = 1;
		this.payload = headphones;
		this.owner = activity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		switch (this.kind) {
			case 0:
				DeviceMappingsActivity deviceMappingsActivity = (DeviceMappingsActivity) this.owner;
				int initMarker = DeviceMappingsActivity.INIT_MARKER;
				Intrinsics.checkNotNullParameter(deviceMappingsActivity, "this$0");
				String deviceKey = (String) this.payload;
				Intrinsics.checkNotNullParameter(deviceKey, "$deviceKey");
				Prefs prefs = deviceMappingsActivity.prefs;
				if (prefs != null) {
					// Copies the stored mappings and edits the copy, then writes the whole map
					// back. Removing an absent key still saves and refreshes.
					LinkedHashMap linkedHashMap = new LinkedHashMap(prefs.getDeviceMappings());
					linkedHashMap.remove(deviceKey);
					Prefs currentPrefs = deviceMappingsActivity.prefs;
					if (currentPrefs != null) {
						currentPrefs.setDeviceMappings(linkedHashMap);
						deviceMappingsActivity.refreshMappings();
						return;
					}
					Intrinsics.throwUninitializedPropertyAccessException("prefs");
					throw null;
				}
				Intrinsics.throwUninitializedPropertyAccessException("prefs");
				throw null;
			case 1:
				DeviceMappingsActivity pickerActivity = (DeviceMappingsActivity) this.owner;
				List list = (List) this.payload;
				int marker = DeviceMappingsActivity.INIT_MARKER;
				Intrinsics.checkNotNullParameter(list, "$headphones");
				Intrinsics.checkNotNullParameter(pickerActivity, "this$0");
				// which is the index of the clicked item, so the list order must match the order of
				// the dialog items. An index outside the list throws.
				AudioDeviceInfo audioDeviceInfo = (AudioDeviceInfo) list.get(which);
				Intrinsics.checkNotNull(audioDeviceInfo);
				pickerActivity.showProfilePicker(AudioProfilesKt.deviceKey(audioDeviceInfo), AudioProfilesKt.deviceDisplayName(audioDeviceInfo));
				return;
			default:
				MainActivity mainActivity = (MainActivity) this.owner;
				int mainMarker = MainActivity.INIT_MARKER;
				Intrinsics.checkNotNullParameter(mainActivity, "this$0");
				EqPreset eqPreset = (EqPreset) this.payload;
				Intrinsics.checkNotNullParameter(eqPreset, "$preset");
				String presetName = eqPreset.name;
				// Index 0 exports, index 1 deletes, and any other index does nothing.
				if (which != 0) {
					if (which != 1) {
						return;
					}
					Prefs presetPrefs = mainActivity.prefs;
					if (presetPrefs != null) {
						Intrinsics.checkNotNullParameter(presetName, "name");
						List presets = CollectionsKt.toMutableList((Collection) presetPrefs.getPresets());
						// Removes the presets that NameMatchFilter accepts for this name, then
						// serialises the remaining ones in their order.
						CollectionsKt.removeAll(presets, new NameMatchFilter(presetName, 0));
						JSONArray jSONArray = new JSONArray();
						Iterator it = presets.iterator();
						while (it.hasNext()) {
							jSONArray.put(((EqPreset) it.next()).toJson());
						}
						// Stores the array under eq_presets, one toJson object per preset; apply()
						// saves without blocking the click.
						presetPrefs.prefs.edit().putString("eq_presets", jSONArray.toString()).apply();
						mainActivity.refreshPresets();
						return;
					}
					Intrinsics.throwUninitializedPropertyAccessException("prefs");
					throw null;
				}
				ActivityResultLauncher launcher = mainActivity.exportLauncher;
				Intrinsics.checkNotNullParameter(launcher, "launcher");
				// Asks the system document picker to create a JSON file, suggesting a title such
				// as Bass.json for a preset named Bass.
				Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
				intent.addCategory("android.intent.category.OPENABLE");
				intent.setType("application/json");
				intent.putExtra("android.intent.extra.TITLE", presetName + ".json");
				// Set before launch, so pendingExport already holds this preset when the picker
				// returns.
				AudioProfilesKt.pendingExport = eqPreset;
				launcher.launch(intent);
				return;
		}
	}
}
