/*
 * Runnable that carries one level into an EqualizerEngine: kind 0 sets the music stream to that
 * level through setStreamVolumeSilently, and any other kind passes it to applyToAllSessions.
 */
package app.audio.effects;

import android.media.AudioManager;

import kotlin.jvm.internal.Intrinsics;

public final class VolumeStepTask implements Runnable {
    public final int kind;

    public VolumeStepTask(EqualizerEngine volumeController, int level, int kind) {
        this.kind = kind;
        this.volumeController = volumeController;
        this.level = level;
    }
    public final EqualizerEngine volumeController;
    /**
     * A stream volume index for kind 0, a session value for other kinds.
     */
    public final int level;

    @Override
    public final void run() {
        EqualizerEngine vc = volumeController;

        switch (kind) {
        case 0:
            Intrinsics.checkNotNullParameter(vc, "this$0");
            vc.setStreamVolumeSilently(AudioManager.STREAM_MUSIC, level);
            return;
        default:
            Intrinsics.checkNotNullParameter(vc, "this$0");
            vc.applyToAllSessions(level);
            return;
        }
    }
}
