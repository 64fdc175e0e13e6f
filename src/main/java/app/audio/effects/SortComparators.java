/*
 * One Comparator whose ordering is picked by kind: band levels by frequency, app entries by label
 * ignoring case, prefetch tasks by priority, ordered items by order number, views by elevation,
 * and by default views by top edge. Callers must pass elements of the type the kind expects, or
 * the casts throw ClassCastException.
 */
package app.audio.effects;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.insets.ViewElevation;
import app.insets.ViewRegistry;

import java.util.Comparator;
import java.util.Locale;
import java.util.WeakHashMap;

import layout.OrderedItem;

import model.BandLevel;

import prefetch.PrefetchTask;

import kotlin.jvm.internal.Intrinsics;

public final class SortComparators implements Comparator {
    public final int kind;

    public SortComparators(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (kind) {
            case 0:
                Integer frequency = ((BandLevel) obj).frequency;
                Integer frequency2 = ((BandLevel) obj2).frequency;
                // Identical references, including both null, are equal; otherwise a null frequency
                // sorts first.
                if (frequency == frequency2) {
                    return 0;
                }
                if (frequency == null) {
                    return -1;
                }
                return frequency2 == null ? 1 : frequency.compareTo(frequency2);

            case 1:
                String label = ((AppInfo) obj).label;
                // Lowercasing with Locale.ROOT keeps the order independent of the device language.
                Locale locale = Locale.ROOT;
                label = label.toLowerCase(locale);
                Intrinsics.checkNotNullExpressionValue(label, "toLowerCase(...)");

                String label2 = ((AppInfo) obj2).label;
                label2 = label2.toLowerCase(locale);
                Intrinsics.checkNotNullExpressionValue(label2, "toLowerCase(...)");
                if (label != label2) {
                    return label.compareTo(label2);
                }
                return 0;

            case 2:
                PrefetchTask task = (PrefetchTask) obj;
                PrefetchTask otherTask = (PrefetchTask) obj2;

                RecyclerView recyclerView = task.view;
                RecyclerView recyclerView2 = otherTask.view;

                // Tasks with a view come before those without; then immediate before
                // non-immediate; then higher velocity first, e.g. velocities 10 and 30 give 20,
                // placing the 30 task first.
                int result = (recyclerView == null ? 1 : 0) != (recyclerView2 == null ? 1 : 0) ? recyclerView != null ? -1 : 1 : task.immediate != otherTask.immediate ? task.immediate ? -1 : 1 : otherTask.velocity - task.velocity;
                // Remaining ties go to the smaller distance.
                if (result == 0 && (result = task.distance - otherTask.distance) == 0) {
                    return 0;
                }
                return result;

            case 3:
                OrderedItem item = (OrderedItem) obj;
                OrderedItem otherItem = (OrderedItem) obj2;

                return item.order - otherItem.order;

            case 4: {
                    View view = (View) obj;
                    View view2 = (View) obj2;

                    WeakHashMap weakHashMap = ViewRegistry.views;
                    float z = ViewElevation.getZ(view);

                    float otherZ = ViewElevation.getZ(view2);
                    // A higher value from ViewElevation.getZ sorts first.
                    if (z > otherZ) {
                        return -1;
                    }
                    return z < otherZ ? 1 : 0;
                }
            default: {
                    View view = (View) obj;
                    View view2 = (View) obj2;
                    // Ascending by top edge.
                    return view.getTop() - view2.getTop();
                }
        }
    }
}
