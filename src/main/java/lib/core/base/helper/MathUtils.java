package lib.core.base.helper;

/**
 * 数学辅助方法
 */
public class MathUtils {

    /**
     * (a - b) / divisor + offset: with a the image length and b the crop-box length, the negated
     * result moves the image so that it is centred in the box.
     */
    public static float divideAndOffset(float a, float b, float divisor, float offset) {
        // E.g. a=800, b=600, divisor=2, offset=0 gives 100; negated, the -100 shift centres the
        // image.
        return (a - b) / divisor + offset;
    }
}
