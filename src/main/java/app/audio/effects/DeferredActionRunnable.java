/*
 * Runnable that performs one deferred action on the main activity, chosen by mode: mode 0 reloads
 * the profile manager and then marks profiles as loaded, and any other mode refreshes the UI.
 */
package app.audio.effects;

import com.thirtytwo.steps.MainActivity;

import curves.ProfileManager;

import kotlin.jvm.internal.Intrinsics;

public final class DeferredActionRunnable implements Runnable {
    public final MainActivity activity;
    public final int mode;

    public DeferredActionRunnable(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        switch (mode) {
            case 0:
                int id = MainActivity.ID;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                ProfileManager profileManager = activity.profileManager;
                // A null profileManager means the property was read before being set; Intrinsics
                // then throws UninitializedPropertyAccessException naming it, and the loaded flag
                // stays false.
                if (profileManager != null) {
                    profileManager.reload();
                    // Set only after reload returns, so a reload that throws leaves the flag
                    // unset.
                    activity.profilesLoaded = true;

                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("profileManager");
                throw null;
            case 1:
                int i2 = MainActivity.ID;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.refreshUi();
                return;
            default:
                int i3 = MainActivity.ID;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.refreshUi();
                return;
        }
    }
}
