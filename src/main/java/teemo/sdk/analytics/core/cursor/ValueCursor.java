/*
 * A MatrixCursor with the single column value, filled with one row holding the given object.
 */
package teemo.sdk.analytics.core.cursor;

import android.database.MatrixCursor;

/**
 * 只有一行一列（"value"）的游标，用于把单个值交给查询方。
 */
public class ValueCursor extends MatrixCursor {
    public ValueCursor(Object value) {
        super(new String[]{"value"}, 1);
        addRow(new Object[]{value});
    }
}
