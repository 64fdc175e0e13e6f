// Stand-in for Kotlin's Function0 under another name; the same type as S0.a_2.
package listeners;

public interface NoArgFunction extends S0.a_2 {
    @Override
    Object invoke();

    @Override
    default Object a() {
        return invoke();
    }
}
