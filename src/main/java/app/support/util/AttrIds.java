/*
 * Groups three constant int arrays of ids in one holder class. The arrays hold three, seven and
 * thirteen entries, and their values are fixed at compile time.
 */
package app.support.util;

public final class AttrIds {

    public static final int[] BANNER_ATTRS = {
            2130904129, 2130904130, 2130904131
    };

    public static final int[] TAG_ATTRS = {
            2130904132, 2130904133, 2130904134, 2130904135, 2130904136, 2130904137, 2130904138
    };

    public static final int[] SWITCH_ATTRS = {
            16843037, 2130904185, 2130904186, 2130904187, 2130904188, 2130904189, 2130904190,
            2130904191, 2130904192, 2130904193, 2130904194, 2130904195, 2130904196
    };

}
