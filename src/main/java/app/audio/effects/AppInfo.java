/*
 * Immutable value holding an app's package name, label and optional icon; the constructor rejects
 * a null package name or label.
 */
package app.audio.effects;

import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

public final class AppInfo {
    public final Drawable icon;
    public final String label;
    public final String packageName;

    public AppInfo(String packageName, String label, Drawable icon) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intrinsics.checkNotNullParameter(label, "label");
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
        // The icon may be null on either side; the null-tolerant comparison treats two null icons
        // as equal.
        return Intrinsics.areEqual(this.packageName, appInfo.packageName) && Intrinsics.areEqual(this.label, appInfo.label) && Intrinsics.areEqual(this.icon, appInfo.icon);
    }

    public final int hashCode() {
        // Hashes are combined base 31 in field order, packageName then label then icon, and a null
        // icon adds 0, so equal objects hash alike.
        int hashCode = (this.label.hashCode() + (this.packageName.hashCode() * 31)) * 31;
        Drawable drawable = this.icon;
        return hashCode + (drawable == null ? 0 : drawable.hashCode());
    }

    public final String toString() {
        return "AppInfo(packageName=" + this.packageName + ", label=" + this.label + ", icon=" + this.icon + ')';
    }
}
