/*
 * Narrows ValueCursor to a string, stored in its one value cell.
 */
package teemo.sdk.analytics.core.cursor;

/**
 * 只有一个字符串值的游标
 */
public class StringCursor extends ValueCursor {
    public StringCursor(String value) {
        super(value);
    }
}
