/*
 * Holds a single layout resource id in a one-element array.
 */
package app.util;

public final class ResourceIds {
    public static final int[] layoutIds = new int[]{2130903388};
}
