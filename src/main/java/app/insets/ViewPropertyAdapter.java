/*
 * One ViewProperty subclass serving four view properties, chosen by kind. Kinds 0, 1 and 2 map to
 * the screen-reader-focusable, pane-title and tooltip-text bridge calls, and any other kind maps
 * to heading. Reads, writes and comparisons each dispatch on the same kind.
 */
package app.insets;

import android.text.TextUtils;
import android.view.View;

public final class ViewPropertyAdapter extends ViewProperty {
    public final int kind;
    public ViewPropertyAdapter(final int id, final Class valueType, final int frameworkMinApi, final int compatMinApi, final int kind) {
        // Fields are set after the super(0) call; the id, value type and two minimum API levels
        // belong to ViewProperty.
        super(0);
        this.kind = kind;

        this.id = id;
        this.valueType = valueType;
        this.frameworkMinApi = frameworkMinApi;
        this.compatMinApi = compatMinApi;

    }

    @Override
    public Object getValue(final View view) {
        switch (kind) {
            case 0:
                return ViewAccessibilityBridge.isScreenReaderFocusable(view);
            case 1:
                return ViewAccessibilityBridge.getPaneTitle(view);
            case 2:
                return ViewTooltipBridge.getTooltipText(view);
            default:
                return ViewAccessibilityBridge.isHeading(view);
        }
    }

    @Override
    public void setValue(final View view, final Object obj) {
        switch (kind) {
            case 0:
                // The cast throws ClassCastException if obj is not the kind's type: Boolean for 0
                // and the default, CharSequence for 1 and 2.
                ViewAccessibilityBridge.setScreenReaderFocusable(view, (Boolean) obj);
                break;
            case 1:
                ViewAccessibilityBridge.setPaneTitle(view, (CharSequence) obj);
                break;
            case 2:
                ViewTooltipBridge.setTooltipText(view, (CharSequence) obj);
                break;
            default:
                ViewAccessibilityBridge.setHeading(view, (Boolean) obj);
                break;
        }
    }

    @Override
    public boolean valuesDiffer(Object obj, Object obj2) {
        switch (kind) {
            case 0: {
                Boolean bool = (Boolean) obj;
                Boolean bool2 = (Boolean) obj2;
                // null counts as false, so null and FALSE do not differ, while null and TRUE do.
                return !((bool != null && bool.booleanValue()) == (bool2 != null && bool2.booleanValue()));
            }
            case 1:
                // TextUtils.equals compares content and treats two nulls as equal, so a String and
                // a StringBuilder with the same text do not differ.
                return !TextUtils.equals((CharSequence) obj, (CharSequence) obj2);
            case 2:
                return !TextUtils.equals((CharSequence) obj, (CharSequence) obj2);
            default: {
                Boolean bool3 = (Boolean) obj;
                Boolean bool4 = (Boolean) obj2;
                return !((bool3 != null && bool3.booleanValue()) == (bool4 != null && bool4.booleanValue()));
            }
        }
    }
}
