// Stand-in for AndroidX emoji2's FontRequestEmojiCompatConfig (b is its metadata loader).
package androidx.emoji2.text;

public final class g {
    public final Object b;

    public g(Object metadataLoader) {
        this.b = metadataLoader;
    }
}
