package app.audio.effects;

import android.graphics.drawable.Drawable;

/**
 * One app row. Equality covers packageName, label and icon, so the same package with a different
 * icon instance may compare unequal.
 */
public final class AppInfo {
    public final Drawable icon;
    public final String label;
    public final String packageName;

    public AppInfo(String packageName, String label, Drawable icon) {
        T0.c_2.e(packageName, "packageName");
        T0.c_2.e(label, "label");
        this.packageName = packageName;
        this.label = label;
        this.icon = icon;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AppInfo)) {
            return false;
        }
        AppInfo appInfo = (AppInfo) obj;
        return T0.c_2.a(this.packageName, appInfo.packageName) && T0.c_2.a(this.label, appInfo.label) && T0.c_2.a(this.icon, appInfo.icon);
    }

    public final int hashCode() {
        // Hash is 31 * (31 * packageName + label) + icon. A null icon contributes 0.
        int hashCode = (this.label.hashCode() + (this.packageName.hashCode() * 31)) * 31;
        Drawable drawable = this.icon;
        return hashCode + (drawable == null ? 0 : drawable.hashCode());
    }

    public final String toString() {
        return "AppInfo(packageName=" + this.packageName + ", label=" + this.label + ", icon=" + this.icon + ')';
    }
}
