// Stand-in for AndroidX emoji2's background loader request: the context a font load runs for.
package emoji;

import android.content.Context;

public final class EmojiInitRequest {
    public final Context context;

    public EmojiInitRequest(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
