package base.common.math.helper;

/** Float arithmetic the account widgets use to center one length inside another. */
public final class MathHelper {

    private MathHelper() {
    }

    /** (total - part) / divisor + offset: where part starts when centered in total, shifted by offset. */
    public static float divideAndOffset(float total, float part, float divisor, float offset) {
        // Example: total 100, part 40, divisor 2 and offset 5 give 35.
        return (total - part) / divisor + offset;
    }
}
