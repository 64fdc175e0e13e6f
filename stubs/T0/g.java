// Stand-in for Kotlin's kotlin.jvm.internal.Ref.ObjectRef under the name R8 gave it (b is its element).
package T0;

public final class g {
    public Object b;
}
