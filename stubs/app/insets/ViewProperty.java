// Stand-in for AndroidX core's ViewCompat.AccessibilityViewProperty: one view property, read and
// written through the framework from frameworkMinApi on.
package app.insets;

import android.view.View;

public abstract class ViewProperty {
    public int id;
    public Class valueType;
    public int frameworkMinApi;
    public int compatMinApi;

    /**
     * Ignores its argument and sets no field, unlike AccessibilityViewProperty's constructor,
     * which stores its key, type and minimum API.
     */
    public ViewProperty(int unused) {
    }

    public abstract Object getValue(View view);

    public abstract void setValue(View view, Object value);

    public abstract boolean valuesDiffer(Object oldValue, Object newValue);
}
