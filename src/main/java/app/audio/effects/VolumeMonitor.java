package app.audio.effects;

import android.os.Handler;
import android.os.Looper;

import com.thirtytwo.steps.AudioService;

public final class VolumeMonitor {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Runnable pendingRunnable;
    public String lastKey;
    public final AudioService routeHandler;
    public final AudioService listener;

    public VolumeMonitor(AudioService service) {
        this.routeHandler = service;
        this.listener = service;
    }
}
