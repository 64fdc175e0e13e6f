// Stand-in for Kotlin's Function0 under the name R8 gave it (a is invoke); it is a kotlin Function0.
package S0;

import kotlin.jvm.functions.Function0;

public interface a_2 extends Function0<Object> {
    Object a();

    @Override
    default Object invoke() {
        return a();
    }
}
