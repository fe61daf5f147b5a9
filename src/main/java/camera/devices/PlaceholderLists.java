/*
 * Sixteen zero-length public string arrays, reservedA through reservedP, each built by its own
 * initializer.
 */
package camera.devices;

/**
 * 占位列表（均为空）
 */
public class PlaceholderLists {

    /**
     * With no elements, a loop over any of these runs zero times, and any index access throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[] reservedA = {};

    public static final String[] reservedB = {};

    public static final String[] reservedC = {};

    public static final String[] reservedD = {};

    public static final String[] reservedE = {};

    public static final String[] reservedF = {};

    public static final String[] reservedG = {};

    public static final String[] reservedH = {};

    public static final String[] reservedI = {};

    public static final String[] reservedJ = {};

    public static final String[] reservedK = {};

    public static final String[] reservedL = {};

    public static final String[] reservedM = {};

    public static final String[] reservedN = {};

    public static final String[] reservedO = {};

    public static final String[] reservedP = {};

}
