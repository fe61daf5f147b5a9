/*
 * Narrows a list of camera sizes through an ordered chain of filters, then picks one survivor by a
 * percentage position. pickSize feeds each filter the output of the one before, so the order of
 * the filters list matters. The built-in filters keep sizes either by a fixed 1280x720 bound or by
 * aspect ratio. Both keep the input order, so the scale picks by list position, not by area.
 */
package account.camera.base;

import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.ArrayList;
import java.util.List;

public class SizeSelector {

    /**
     * Filters run in list order. An empty list leaves the input unchanged, and pickSize then
     * chooses among all the given sizes.
     */
    public List<SizeFilter> filters = new ArrayList<>();

    public static interface SizeFilter {
        <Size extends MTCamera.Size> List<Size> filter(List<Size> sizes);
    }

    public static class ResolutionFilter implements SizeFilter {
        /**
         * Mode 0 keeps sizes at least 1280 wide and 720 high; any other value keeps sizes no
         * larger than that. 1280x720 itself passes both modes, while 1280x960 passes only mode 0.
         */
        public int mode;

        // the width and height arguments are not used; the limit is always 1280x720
        public ResolutionFilter(int minWidth, int minHeight, int mode) {
            this.mode = mode;
        }

        @Override
        public <Size extends MTCamera.Size> List<Size> filter(List<Size> sizes) {
            List<Size> result = new ArrayList<>();
            for (Size size : sizes) {
                if (mode == 0) {
                    if (size.width >= 1280 && size.height >= 720) {
                        result.add(size);
                    }
                } else {
                    if (size.width <= 1280 && size.height <= 720) {
                        result.add(size);
                    }
                }
            }
            return result;
        }
    }

    public static class AspectRatioFilter implements SizeFilter {
        public float[] ratios;

        public AspectRatioFilter(float... ratios) {
            this.ratios = ratios;
        }

        @Override
        public <Size extends MTCamera.Size> List<Size> filter(List<Size> sizes) {
            // Tries each ratio in turn, first for an exact match and then within 0.05, and returns
            // the matches for the first ratio that has any. For example, with ratios 4/3f and
            // 16/9f and only 1920x1080 given, 4/3 matches nothing (1.778 against 1.333), and the
            // 16/9 check then keeps that size.
            List<Size> result = new ArrayList<>();
            if (ratios != null) {
                for (float aRatio : ratios) {
                    for (Size size : sizes) {
                        // A zero height yields an infinite or NaN ratio, which fails both
                        // comparisons, so such sizes are never kept. Result is always empty when a
                        // new ratio starts, because any match returns at once.
                        boolean equal = Math.abs((float) size.width / size.height - aRatio) <= 0;
                        if (equal) {
                            result.add(size);
                        }
                    }

                    AccountSdkLog.logDebug("Filter exact sizes by aspect ratio: " + result);
                    if (result.isEmpty()) {
                        for (Size size : sizes) {
                            boolean closeEnough = Math.abs((float) size.width / size.height - aRatio) <= 0.05F;
                            if (closeEnough) {
                                result.add(size);
                            }
                        }
                        AccountSdkLog.logDebug("Filter near sizes by aspect ratio: " + result);
                    }

                    if (!result.isEmpty()) {
                        return result;
                    }
                }
            }
            return result;
        }
    }

    /**
     * Runs the sizes through all filters and picks one by its position in the result.
     *
     * @param defaultScale position in the filtered list, 0-100
     * @param fallbackSize returned when no size is left
     */
    public <Size extends MTCamera.Size> Size pickSize(
            List<Size> sizes,
            int defaultScale,
            Size fallbackSize
    ) {
        List<Size> result = sizes;
        Size single = null;

        if (result != null && !result.isEmpty()) {
            for (int i = 0; i < filters.size(); i++) {
                result = filters.get(i).filter(result);
                // Stops at the first filter that leaves nothing, and fallbackSize is returned then.
                if (result == null || result.isEmpty()) {
                    break;
                }
            }

            // pick
            if (result != null && !result.isEmpty()) {
                int index = 0;
                if (result.size() == 1) {
                    index = 0;
                } else {
                    // Out-of-range scales are clamped, so -10 behaves like 0 and 150 behaves like
                    // 100.
                    if (defaultScale > 100) {
                        defaultScale = 100;
                    } else if (defaultScale < 0) {
                        defaultScale = 0;
                    }

                    int size = result.size();
                    // round up
                    if (defaultScale == 0) {
                        index = 0;
                    } else {
                        // With five sizes left, a scale of 50 gives ceil(2.5) - 1, which is index
                        // 2. A scale of 100 gives index 4, and a scale of 1 gives ceil(0.05) - 1,
                        // which is index 0.
                        index = (int) Math.ceil((float) size * defaultScale / 100) - 1;
                    }
                }

                single = result.get(index);
            }
        }
        // fallbackSize is returned for null or empty input, or when the filters leave nothing.
        return single != null ? single : fallbackSize;
    }
}
