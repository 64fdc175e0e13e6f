// Stand-in for Kotlin's kotlin.text.StringsKt under the name R8 gave it (G0 is trim).
package a1;

public final class m_2 {
    private m_2() {
    }

    public static CharSequence G0(String text) {
        return kotlin.text.StringsKt.trim(text);
    }
}
