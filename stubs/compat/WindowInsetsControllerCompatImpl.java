// Stand-in for AndroidX core's WindowInsetsControllerCompat.Impl base.
package compat;

public abstract class WindowInsetsControllerCompatImpl {
    public WindowInsetsControllerCompatImpl(int unused) {
    }

    public abstract void setAppearanceLightStatusBars(boolean light);

    public abstract void setAppearanceLightNavigationBars(boolean light);

    /**
     * Unlike AndroidX, show takes no inset types.
     */
    public abstract void show();
}
