/*
 * Ten public string arrays of device model names. modelsA through modelsE hold the same 23 entries
 * in the same order, and modelsF through modelsJ are empty. The references are final but elements
 * can still be reassigned. Each initializer builds its own array, so editing one leaves the others
 * unchanged.
 */
package camera.devices;

/**
 * 设备型号列表
 */
public class DeviceModelLists {

    /**
     * Holds 23 entries, one of which is also a key in FallbackSizeTable.fallbackSizes.
     */
    public static final String[] modelsA = {
            "A1601",
            "GT-I9500",
            "OPPO R9 Plusm A",
            "OPPO A59m",
            "OPPO R11",
            "OPPO R11s",
            "m2 note",
            "Letv X500",
            "vivo Y66",
            "vivo Y55",
            "vivo X5L",
            "vivo V3Max A",
            "Redmi Note2",
            "ASUS_T00F",
            "vivo Y22iL",
            "X9009",
            "TAG-TL00",
            "F100",
            "OPPO R9s",
            "PRO 7-S",
            "OPPO A57",
            "m1 metal",
            "OPPO R9tm",
    };

    /**
     * A separate array with the same 23 entries as modelsA, in the same order.
     */
    public static final String[] modelsB = {
            "A1601",
            "GT-I9500",
            "OPPO R9 Plusm A",
            "OPPO A59m",
            "OPPO R11",
            "OPPO R11s",
            "m2 note",
            "Letv X500",
            "vivo Y66",
            "vivo Y55",
            "vivo X5L",
            "vivo V3Max A",
            "Redmi Note2",
            "ASUS_T00F",
            "vivo Y22iL",
            "X9009",
            "TAG-TL00",
            "F100",
            "OPPO R9s",
            "PRO 7-S",
            "OPPO A57",
            "m1 metal",
            "OPPO R9tm",
    };

    /**
     * Same 23 entries as modelsA, in the same order.
     */
    public static final String[] modelsC = {
            "A1601",
            "GT-I9500",
            "OPPO R9 Plusm A",
            "OPPO A59m",
            "OPPO R11",
            "OPPO R11s",
            "m2 note",
            "Letv X500",
            "vivo Y66",
            "vivo Y55",
            "vivo X5L",
            "vivo V3Max A",
            "Redmi Note2",
            "ASUS_T00F",
            "vivo Y22iL",
            "X9009",
            "TAG-TL00",
            "F100",
            "OPPO R9s",
            "PRO 7-S",
            "OPPO A57",
            "m1 metal",
            "OPPO R9tm",
    };

    /**
     * Same 23 entries as modelsA, in the same order.
     */
    public static final String[] modelsD = {
            "A1601",
            "GT-I9500",
            "OPPO R9 Plusm A",
            "OPPO A59m",
            "OPPO R11",
            "OPPO R11s",
            "m2 note",
            "Letv X500",
            "vivo Y66",
            "vivo Y55",
            "vivo X5L",
            "vivo V3Max A",
            "Redmi Note2",
            "ASUS_T00F",
            "vivo Y22iL",
            "X9009",
            "TAG-TL00",
            "F100",
            "OPPO R9s",
            "PRO 7-S",
            "OPPO A57",
            "m1 metal",
            "OPPO R9tm",
    };

    /**
     * Same 23 entries as modelsA, in the same order.
     */
    public static final String[] modelsE = {
            "A1601",
            "GT-I9500",
            "OPPO R9 Plusm A",
            "OPPO A59m",
            "OPPO R11",
            "OPPO R11s",
            "m2 note",
            "Letv X500",
            "vivo Y66",
            "vivo Y55",
            "vivo X5L",
            "vivo V3Max A",
            "Redmi Note2",
            "ASUS_T00F",
            "vivo Y22iL",
            "X9009",
            "TAG-TL00",
            "F100",
            "OPPO R9s",
            "PRO 7-S",
            "OPPO A57",
            "m1 metal",
            "OPPO R9tm",
    };

    /**
     * Zero-length: a loop over it does nothing, and any index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[] modelsF = {

    };

    /**
     * Empty, like modelsF.
     */
    public static final String[] modelsG = {

    };

    /**
     * Empty, like modelsF.
     */
    public static final String[] modelsH = {

    };

    /**
     * Empty, like modelsF.
     */
    public static final String[] modelsI = {

    };

    /**
     * Empty, like modelsF.
     */
    public static final String[] modelsJ = {

    };
}
