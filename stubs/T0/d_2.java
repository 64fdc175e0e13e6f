// Stand-in for Kotlin's lambda base class (kotlin.jvm.internal.Lambda) under the name R8 gave it.
package T0;

public abstract class d_2 {
}
