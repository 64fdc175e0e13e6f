/*
 * Handles taps on the device-mappings screen, chosen by kind. Kind 0 asks for confirmation before
 * removing a mapping, and its Remove button is a kind-0 DialogActionListener. Any other kind saves
 * deviceKey mapped to profileName, refreshes the list and closes the dialog held in payload. Field
 * meaning shifts with kind: in kind 0 the deviceKey field carries the name shown to the user and
 * payload carries the real key.
 */
package app.audio.effects;

import android.view.HapticFeedbackConstants;
import android.view.View;

import com.thirtytwo.steps.DeviceMappingsActivity;

import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;

public final class MappingDialogClickListener implements android.view.View.OnClickListener {

	public final int kind;

	public final DeviceMappingsActivity activity;
	public final String deviceKey;
	public final String profileName;
	public final Object payload;

	public MappingDialogClickListener(DeviceMappingsActivity activity, String deviceKey, String profileName, Object payload, int kind) {
		this.kind = kind;
		this.activity = activity;
		this.deviceKey = deviceKey;
		this.profileName = profileName;
		this.payload = payload;
	}

	@Override
	public final void onClick(View view) {
		switch (kind) {
			case 0:
				DeviceMappingsActivity deviceMappingsActivity = activity;
				int initMarker = DeviceMappingsActivity.INIT_MARKER;
				Intrinsics.checkNotNullParameter(deviceMappingsActivity, "this$0");
				// Here deviceKey is only shown to the user; the key actually removed is the
				// payload.
				String displayName = deviceKey;
				Intrinsics.checkNotNullParameter(displayName, "$displayName");
				String mappedProfile = profileName;
				Intrinsics.checkNotNullParameter(mappedProfile, "$profileName");
				String key = (String) payload;
				Intrinsics.checkNotNullParameter(key, "$deviceKey");
				view.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
				v0.b builder = new v0.b(deviceMappingsActivity);
				e.b params = (e.b) builder.b_2;
				params.d = "Remove mapping?";
				// For example, display name Buds and profile Flat give: "Buds" will no longer
				// auto-switch to "Flat".
				params.f = "\"" + displayName + "\" will no longer auto-switch to \"" + mappedProfile + "\".";
				builder.c("Remove", new app.audio.effects.DialogActionListener(deviceMappingsActivity, key, 0));
				builder.b(null);
				builder.a().show();
				return;
			default:
				DeviceMappingsActivity mappingsActivity = activity;
				int marker = DeviceMappingsActivity.INIT_MARKER;
				Intrinsics.checkNotNullParameter(mappingsActivity, "this$0");
				String newKey = deviceKey;
				Intrinsics.checkNotNullParameter(newKey, "$deviceKey");
				String newProfile = profileName;
				Intrinsics.checkNotNullParameter(newProfile, "$profileName");
				e.f dialog = (e.f) payload;
				Intrinsics.checkNotNullParameter(dialog, "$dialog");
				view.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
				Prefs prefs = mappingsActivity.prefs;
				if (prefs != null) {
					// Copies the stored map and puts the new pair into the copy. An existing key
					// is overwritten, so each device maps to at most one profile and a replaced
					// key keeps its old position.
					LinkedHashMap linkedHashMap = new LinkedHashMap(prefs.getDeviceMappings());
					linkedHashMap.put(newKey, newProfile);
					Prefs currentPrefs = mappingsActivity.prefs;
					if (currentPrefs != null) {
						currentPrefs.setDeviceMappings(linkedHashMap);
						mappingsActivity.refreshMappings();
						// Closes the dialog only after the mapping is saved and the list
						// refreshed.
						dialog.dismiss();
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
