// Stand-in for AndroidX core's WindowInsetsControllerCompat.Impl base, with the Kotlin io helpers R8
// merged into it (readText, closeFinally), which hand on to kotlin-stdlib.
package arrays;

import java.io.Closeable;
import java.io.Reader;

public abstract class FloatListFactory {
    public FloatListFactory(int unused) {
    }

    public abstract void setAppearanceLightStatusBars(boolean light);

    public abstract void setAppearanceLightNavigationBars(boolean light);

    public abstract void show();

    public static String readText(Reader reader) {
        return kotlin.io.TextStreamsKt.readText(reader);
    }

    public static void closeFinally(Closeable closeable, Throwable cause) {
        kotlin.io.CloseableKt.closeFinally(closeable, cause);
    }
}
