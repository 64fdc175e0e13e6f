// Stand-in for the platform/AndroidX CursorAdapter fields that its change observer (VolumeObserver kind 1) uses.
package adapters;

import android.database.Cursor;

public class CursorListAdapter {
    public boolean autoRequery;
    public Cursor cursor;
    public boolean dataValid;

    /**
     * Registers no observer on the cursor, unlike CursorAdapter, which does so for a non-null
     * cursor.
     */
    public CursorListAdapter(Cursor cursor, boolean autoRequery) {
        this.cursor = cursor;
        this.autoRequery = autoRequery;
        this.dataValid = cursor != null;
    }
}
