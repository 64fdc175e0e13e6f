// Stand-in for Kotlin's Unit under another name; hands on to kotlin-stdlib.
package model;

import kotlin.Unit;

public final class UnitValue {
    public static final Unit INSTANCE = Unit.INSTANCE;

    private UnitValue() {
    }
}
