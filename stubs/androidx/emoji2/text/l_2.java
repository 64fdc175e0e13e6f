// Stand-in for AndroidX emoji2's loader callback: hands a loaded font on to its EmojiUtil, or a
// failure on to reportError, then shuts the load's executor down.
package androidx.emoji2.text;

import android.provider.FontsContract;

import java.util.concurrent.ThreadPoolExecutor;

import emoji.EmojiUtil;

public final class l_2 {
    public final EmojiUtil callback;
    public final ThreadPoolExecutor executor;

    public l_2(EmojiUtil callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    /** Loaded. */
    public void a(FontsContract.FontInfo loaded) {
        callback.font = loaded;
        executor.shutdown();
    }

    /** Failed. */
    public void b(Throwable throwable) {
        try {
            callback.reportError(throwable);
        } finally {
            executor.shutdown();
        }
    }
}
