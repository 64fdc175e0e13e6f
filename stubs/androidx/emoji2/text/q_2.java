// Stand-in for AndroidX emoji2's FontRequestMetadataLoader: d guards f, the executor a load runs on.
// A load asks the provider for the emoji font through the platform's FontsContract.
package androidx.emoji2.text;

import android.content.Context;
import android.provider.FontRequest;
import android.provider.FontsContract;

import java.util.concurrent.Executor;

public final class q_2 implements j_2 {
    public final Object d = new Object();
    public Executor f;
    public final Context context;
    public final FontRequest request;

    public q_2(Context context, String authority, String providerPackage) {
        this.context = context;
        this.request = new FontRequest(authority, providerPackage, "emojicompat-emoji-font");
    }

    @Override
    public void f(l_2 callback) {
        Executor executor;
        synchronized (d) {
            executor = f;
        }
        // A null f throws here, unlike FontRequestMetadataLoader, which creates its own background
        // executor when none was set.
        executor.execute(() -> {
            try {
                FontsContract.FontFamilyResult result = FontsContract.fetchFonts(context, null, request);
                if (result.getStatusCode() != FontsContract.FontFamilyResult.STATUS_OK || result.getFonts().length == 0) {
                    throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
                }
                callback.a(result.getFonts()[0]);
            } catch (Throwable throwable) {
                callback.b(throwable);
            }
        });
    }
}
