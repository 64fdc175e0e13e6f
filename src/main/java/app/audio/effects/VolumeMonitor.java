/*
 * Registers an AudioRouteCallback with AudioManager as soon as it is constructed, with device
 * events delivered through its own main-thread handler. The service passed in is stored twice, as
 * routeHandler and listener, and pendingRunnable and lastKey are public state left for the
 * callback. stop() undoes both the registration and any runnable still waiting on the handler.
 */
package app.audio.effects;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.thirtytwo.steps.AudioService;

/**
 * Watches output devices through AudioRouteCallback and reports headphone connects (debounced by
 * DeferredTask mode 0) and disconnects to the service.
 */
public final class VolumeMonitor {
    /**
     * Because this handler uses the main looper, device events and any runnable posted to it run
     * on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Runnable pendingRunnable;
    public String lastKey;
    public final AudioService routeHandler;
    public final AudioService listener;
    public final AudioManager audioManager;
    public final AudioRouteCallback callback = new AudioRouteCallback(this);

    public VolumeMonitor(AudioService service) {
        this.routeHandler = service;
        this.listener = service;
        this.audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        audioManager.registerAudioDeviceCallback(callback, handler);
    }

    public void stop() {
        audioManager.unregisterAudioDeviceCallback(callback);
        if (pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }
    }
}
