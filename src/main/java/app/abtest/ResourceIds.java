/*
 * Holds a fixed table of integer resource identifiers in a public static array that is built once,
 * when the class is first initialized.
 */
package app.abtest;

public final class ResourceIds {
    public static final int[] ids;

    static {
        ids = new int[]{
                2130903363,
                2130903364,
                2130903366,
                2130903367,
                2130903368,
                2130903390,
                2130903391,
                2130903392,
                2130903393,
                2130903394,
                2130903395,
                2130903403,
                2130903407,
        };
    }
}
