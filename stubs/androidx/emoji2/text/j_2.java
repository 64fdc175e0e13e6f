// Stand-in for AndroidX emoji2's MetadataRepoLoader (f is load).
package androidx.emoji2.text;

public interface j_2 {
    void f(l_2 callback);
}
