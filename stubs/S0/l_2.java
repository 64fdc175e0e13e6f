// Stand-in for Kotlin's Function1 under the name R8 gave it (c is invoke); it is a kotlin Function1.
package S0;

import kotlin.jvm.functions.Function1;

public interface l_2 extends Function1<Object, Object> {
    Object c(Object value);

    @Override
    default Object invoke(Object value) {
        return c(value);
    }
}
