/*
 * Dismisses the dialog on any button; both kind branches do the same dismiss, so every kind value
 * gives the same result.
 */
package app.audio.effects;

import android.content.DialogInterface;

import com.thirtytwo.steps.DeviceMappingsActivity;
import com.thirtytwo.steps.PerAppEqActivity;

public final class DismissDialogListener implements android.content.DialogInterface.OnClickListener {

	public final int kind;

	public DismissDialogListener(int kind) {
		this.kind = kind;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		switch (this.kind) {
			case 0:
				int mappingsMarker = DeviceMappingsActivity.INIT_MARKER;
				dialogInterface.dismiss();
				return;
			default:
				int perAppMarker = PerAppEqActivity.INIT_MARKER;
				dialogInterface.dismiss();
				return;
		}
	}
}
