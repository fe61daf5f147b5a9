/*
 * Holds constant arrays of attribute resource IDs, grouped by widget kind. The arrays are public
 * and writable, so a change through any reference is seen by every reader. Each entry's position
 * in its array is fixed.
 */
package account.sdk.util;

public final class ResourceIds {

    /** MTCameraLayout attributes: none are declared, so every read takes its default. */
    public static final int[] cameraLayoutAttrs = {};
    public static final int[] titleAttrs = {2130903042};
    public static final int[] buttonAttrs = {2130903358, 2130903423};
    public static final int[] editTextAttrs = {2130903043, 2130903044, 2130903045};
    public static final int[] imageAttrs = {2130903424, 2130903763};
    public static final int[] spinnerAttrs = {2130903048, 2130903049};
    /**
     * Six entries, so valid indexes run from 0 to 5.
     */
    public static final int[] cardAttrs = {2130903062, 2130903063, 2130903064, 2130903065, 2130903066, 2130903067};
    /**
     * Thirteen entries, so valid indexes run from 0 to 12.
     */
    public static final int[] colorAttrs = {2130903339, 2130903340, 2130903341, 2130903342, 2130903343, 2130903344, 2130904263,
            2130904264, 2130904265, 2130904266, 2130904267, 2130904268, 2130904443};
    public static final int[] dialogAttrs = {2130903068, 2130903069, 2130903070};
    public static final int[] switchAttrs = {2130903050, 2130903051, 2130903052, 2130903053, 2130903054, 2130903055};
    public static final int[] textAttrs = {2130903046, 2130903047, 2130903057, 2130903058, 2130903059};

}
