/*
 * ContentObserver with two roles chosen by the constructor: kind 0 turns changes of the system
 * music volume into the EqualizerEngine's own steps and reapplies them, and kind 1 refreshes a
 * CursorListAdapter's cursor. Only the field for the chosen kind is set; the other stays null.
 */
package app.audio.effects;

import android.database.ContentObserver;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Handler;

import adapters.CursorListAdapter;

import kotlin.ranges.RangesKt;

/**
 * Observes system volume changes and maps them to volume steps, or re-queries an adapter's cursor.
 */
public final class VolumeObserver extends ContentObserver {
    public final int kind;
    public VolumeObserver(EqualizerEngine volumeController, Handler handler) {
        super(handler);

        this.kind = 0;

        this.volumeController = volumeController;
        this.request = null;
    }
    public VolumeObserver(CursorListAdapter request) {
        // The no-argument Handler binds to the constructing thread's Looper, so this constructor
        // must run on a thread that has one.
        super(new Handler());

        kind = 1;

        this.volumeController = null;
        this.request = request;
    }
    public final EqualizerEngine volumeController;
    public final CursorListAdapter request;

    @Override
    public boolean deliverSelfNotifications() {
        switch (kind) {
            case 1:
                // The adapter observer also receives changes it caused itself.
                return true;
            default:
                return super.deliverSelfNotifications();
        }
    }

    /**
     * Handles changes to system volume settings, or re-queries the adapter's cursor.
     * @param selfChange true if this is a self-change notification
     */
    @Override
    public final void onChange(boolean selfChange) {
        switch (kind) {
        case 0:
        // Skips notifications while the engine is changing the volume itself.
        if (volumeController.volumeChanging) return;
        int streamType = volumeController.streamType();
        if (streamType != AudioManager.STREAM_MUSIC) return;
        int streamVolume = volumeController.audioManager.getStreamVolume(streamType);
        // A repeat of lastStreamVolume does nothing; only a changed level is handled.
        if (streamVolume != volumeController.lastStreamVolume) {
            volumeController.lastStreamVolume = streamVolume;
            if (streamVolume == 0) {
                volumeController.saveStep(0);
            } else {
                int maxSteps = Math.max(1, volumeController.maxVolume - 1);
                // Maps system levels 1..maxVolume linearly onto steps 1..maxStep: with maxVolume
                // 15 and maxStep 100, level 8 gives 7/14 x 100 = 50; level 1 gives 0, raised to 1
                // by coerceIn.
                float f = (streamVolume - 1.0f) / maxSteps;
                float n = f * volumeController.settings.maxStep();
                // Math.round would turn NaN into 0, so NaN fails loudly instead.
                if (Float.isNaN(n)) {
                    throw new IllegalArgumentException("Cannot round NaN value.");
                }

                int steps  = RangesKt.coerceIn(Math.round(n), 1, volumeController.settings.maxStep());
                volumeController.saveStep(steps);
            }
            // Applies the volume for the saved step to every session, then refreshes loudness and
            // notifies listeners.
            volumeController.applyToAllSessions(volumeController.stepToVolume(volumeController.getCurrentStep()));
            volumeController.refreshLoudness();
            volumeController.notifyListeners();
        }
        return;
        default:
            if (request.autoRequery) {
                Cursor c = request.cursor;
                if (c != null) {
                    if (!c.isClosed()) {
                        // Only an open cursor is re-queried; the success result is kept in
                        // dataValid.
                        request.dataValid = request.cursor.requery();
                    }
                }
            }
        }
    }
}
