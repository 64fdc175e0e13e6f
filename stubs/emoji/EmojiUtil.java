// Stand-in for AndroidX emoji2's metadata-loader callback (font is what its onLoaded gets,
// reportError is its onFailed) and the static helper R8 merged beside it: findFontProvider is
// DefaultEmojiCompatConfig.create.
package emoji;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.provider.FontsContract;

public class EmojiUtil {
    public volatile Throwable error;
    public volatile FontsContract.FontInfo font;

    public void reportError(Throwable throwable) {
        error = throwable;
    }

    /** The system emoji font provider, or null when the device has none. */
    public static androidx.emoji2.text.g findFontProvider(Context context) {
        Intent intent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
        for (ResolveInfo info : context.getPackageManager().queryIntentContentProviders(intent, 0)) {
            ProviderInfo provider = info.providerInfo;
            if (provider != null && provider.applicationInfo != null
                    && (provider.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                // The provider's signing certificates are never read, unlike
                // DefaultEmojiCompatConfig.create, which puts them in its font request.
                return new androidx.emoji2.text.g(new androidx.emoji2.text.q_2(context, provider.authority, provider.packageName));
            }
        }
        return null;
    }
}
