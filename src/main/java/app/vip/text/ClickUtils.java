/*
 * Debounces taps with one shared timestamp: a click within 500 ms of the last accepted click
 * counts as fast and leaves the timestamp unchanged.
 */
package app.vip.text;

public final class ClickUtils {
    public static long lastClickTime;

    /**
     * 判断是否为连续快速点击
     *
     * @return 当前点击操作是否为快速点击
     */
    public static synchronized boolean isFastClick() {
        boolean isFastClick;
        synchronized (ClickUtils.class) {
            long currentClickTime = System.currentTimeMillis();
            long elapsedTime = currentClickTime - lastClickTime;
            // A negative gap, such as after a clock change, counts as a normal click and resets
            // the timestamp. Example: clicks at 1000, 1300 and 1600 ms return false, true, false.
            if (elapsedTime >= 0 && elapsedTime < 500) {
                isFastClick = true;
            } else {
                lastClickTime = currentClickTime;
                isFastClick = false;
            }
        }
        return isFastClick;
    }

}
