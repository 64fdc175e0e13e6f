/*
 * Holds the overlay window's state and the pieces its sliders and tasks share: the context,
 * AudioManager and WindowManager, a main-thread handler, the view references, and the shown,
 * dismissed and pendingUpdate flags. bindVolumeSlider wires a stream slider to a
 * StreamVolumeSeekListener, which reads audioManager, handler, hideRunnable and routeHandler back
 * from this object. buildLayoutParams supplies the window parameters, and dismissOverlay schedules
 * the removal on the handler. isTelevision is fixed at construction from the current UI mode.
 */
package app.audio.effects;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The volume overlay window. StreamSliderUpdater shows and updates it, SliderHideTask hides it; the
 * owner sets statusListener (the step slider) and routeHandler (a stream slider's release).
 */
public final class VolumeOverlay {
    public final Context context;
    public final AudioManager audioManager;
    public final WindowManager windowManager;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * StreamVolumeSeekListener removes whichever runnable is stored here when a drag starts.
     */
    public Runnable hideRunnable;
    public Function0 routeHandler;
    public Function1 statusListener;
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
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        this.isTelevision = uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /** Binds one stream's slider and "volume/max" label in the overlay to that stream's volume. */
    public void bindVolumeSlider(int seekId, int textId, int stream) {
        // overlayView must already exist, because both ids are looked up in it; calling this
        // earlier throws NullPointerException.
        SeekBar seekBar = overlayView.findViewById(seekId);
        TextView text = overlayView.findViewById(textId);
        // For example, a maximum of 25 and a volume of 10 set the bar to range 0..25 at 10 and the
        // label to "10/25".
        int max = audioManager.getStreamMaxVolume(stream);
        int volume = audioManager.getStreamVolume(stream);
        seekBar.setMax(max);
        seekBar.setProgress(volume);
        text.setText(volume + "/" + max);
        seekBar.setOnSeekBarChangeListener(new StreamVolumeSeekListener(this, stream, text, max));
    }

    /** An overlay window at the top of the screen that never takes the key focus. */
    public WindowManager.LayoutParams buildLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        return params;
    }

    /**
     * Removes the overlay through SliderHideTask kind 0. The task is kept as hideRunnable, so an
     * update that shows the overlay before it runs cancels the removal.
     */
    public void dismissOverlay() {
        // The task is posted, not run, so the removal happens on a later main-loop pass even when
        // called from the main thread, as ActionClickListener does right after starting the
        // activity.
        hideRunnable = new SliderHideTask(this, 0);
        handler.post(hideRunnable);
    }
}
