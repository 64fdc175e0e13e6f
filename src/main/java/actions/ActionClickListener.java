package actions;

import android.view.View;

import app.audio.effects.VolumeOverlay;

public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final VolumeOverlay overlay;

    public ActionClickListener(int kind, VolumeOverlay overlay) {
        this.kind = kind;
        this.overlay = overlay;
    }

    @Override
    public void onClick(View view) {
    }
}
