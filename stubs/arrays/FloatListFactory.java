// Stand-in for AndroidX core's WindowInsetsControllerCompat.Impl base.
package arrays;

public abstract class FloatListFactory {
    public FloatListFactory(int unused) {
    }

    public abstract void setAppearanceLightStatusBars(boolean light);

    public abstract void setAppearanceLightNavigationBars(boolean light);

    public abstract void show();
}
