// Stand-in for Kotlin's kotlin.collections.AbstractCollection under another name: its toString joins
// the elements through AudioServiceCallback's default kind, as Kotlin's does through a lambda.
package collections;

import app.audio.effects.AudioServiceCallback;

public abstract class BaseCollection<E> extends java.util.AbstractCollection<E> {
    @Override
    public String toString() {
        return kotlin.collections.CollectionsKt.joinToString(this, ", ", "[", "]", -1, "...", (kotlin.jvm.functions.Function1) new AudioServiceCallback(2, this));
    }
}
