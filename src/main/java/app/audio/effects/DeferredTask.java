/*
 * Runnable shared by two unrelated deferred jobs, chosen by the last constructor argument, with
 * target, value and extra cast differently per mode. Mode 0 is posted by AudioRouteCallback on the
 * VolumeMonitor handler: it records the device key as lastKey, then reports the connection with
 * key and name. Any other mode starts emoji font metadata loading on the supplied executor and, on
 * any failure, reports the error through EmojiUtil and shuts the executor down.
 */
package app.audio.effects;

import android.content.Context;

import emoji.EmojiInitRequest;

import kotlin.jvm.internal.Intrinsics;

import emoji.EmojiUtil;

import java.util.concurrent.ThreadPoolExecutor;

public final class DeferredTask implements Runnable {

    public final int mode;
    public final Object target;
    public final Object value;
    public final Object extra;

    public DeferredTask(Object target, Object value, Object extra, int mode) {
        this.mode = mode;
        this.target = target;
        this.value = value;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // Debounced notification that an output device was connected.
                VolumeMonitor volumeMonitor = (VolumeMonitor) this.target;
                Intrinsics.checkNotNullParameter(volumeMonitor, "this$0");
                String key = (String) this.value;
                Intrinsics.checkNotNullParameter(key, "$key");
                String name = (String) this.extra;
                Intrinsics.checkNotNullParameter(name, "$name");
                // Set before the route handler is called, so a removal arriving afterwards can
                // match this key.
                volumeMonitor.lastKey = key;
                volumeMonitor.routeHandler.onDeviceConnected(key, name);
                break;
            default:
                // Loads the emoji font metadata on the given executor.
                EmojiInitRequest emojiInitRequest = (EmojiInitRequest) this.target;
                EmojiUtil emojiUtil = (EmojiUtil) this.value;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.extra;
                emojiInitRequest.getClass();
                try {
                    androidx.emoji2.text.g config = EmojiUtil.findFontProvider((Context) emojiInitRequest.context);
                    // A missing provider is turned into an exception so it takes the same error
                    // path as any load failure.
                    if (config == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    androidx.emoji2.text.q_2 loader = (androidx.emoji2.text.q_2) config.b;
                    synchronized (loader.d) {
                        loader.f = threadPoolExecutor;
                    }
                    androidx.emoji2.text.l_2 callback = new androidx.emoji2.text.l_2(emojiUtil, threadPoolExecutor);
                    androidx.emoji2.text.j_2 repoLoader = (androidx.emoji2.text.j_2) config.b;
                    repoLoader.f(callback);
                } catch (Throwable th) {
                    // The executor is shut down only on failure; on success it is handed to the
                    // loader.
                    emojiUtil.reportError(th);
                    threadPoolExecutor.shutdown();
                }
                break;
        }
    }
}
