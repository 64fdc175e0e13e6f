// Stand-in for Kotlin's Function1 under another name; the same type as S0.l_2, so one object serves both.
package listeners;

public interface OneArgFunction extends S0.l_2 {
    @Override
    Object invoke(Object value);

    @Override
    default Object c(Object value) {
        return invoke(value);
    }
}
