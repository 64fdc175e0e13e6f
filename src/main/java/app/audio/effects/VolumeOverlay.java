package app.audio.effects;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

public final class VolumeOverlay {
    public final Context context;
    public final AudioManager audioManager;
    public final WindowManager windowManager;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Runnable hideRunnable;
    public S0.a_2 routeHandler;
    public S0.l_2 statusListener;
    public View overlayView;
    public SeekBar volumeBar;
    public TextView volumeText;
    public TextView statusText;
    public ImageView iconView;
    public View rootView;
    public boolean shown;
    public boolean dismissed;
    public boolean pendingUpdate;
    public final boolean isTelevision;

    public VolumeOverlay(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.isTelevision = false;
    }

    public void bindVolumeSlider(int seekId, int textId, int stream) {
    }

    public WindowManager.LayoutParams buildLayoutParams() {
        return new WindowManager.LayoutParams();
    }

    public void dismissOverlay() {
    }
}
