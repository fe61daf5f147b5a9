/*
 * Every conversion reads one DisplayMetrics from metrics(); integer conversions add 0.5 before the
 * int cast, so positive values round half up. The no-Context overloads are aliases that reach
 * dpToPx or pxToDp with a null Context.
 */
package app.language;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp, sp and px conversions; the calls without a Context use the system display metrics.
 */
public final class DensityUtils {
    /** The status bar height in px once a screen has measured it; 0 until then. */
    public static int statusBarHeight;

    private DensityUtils() {
    }

    private static DisplayMetrics metrics(Context context) {
        return context == null ? Resources.getSystem().getDisplayMetrics() : context.getResources().getDisplayMetrics();
    }

    public static float dpToPxFloat(Context context, float dp) {
        return dp * metrics(context).density;
    }

    public static int dpToPx(Context context, float dp) {
        // Example: 10.3 dp at density 2.0 is 20.6 px; adding 0.5 gives 21.1, which the cast
        // truncates to 21.
        return (int) (dpToPxFloat(context, dp) + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dpToPx(null, dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(null, dp);
    }

    public static int dipToPx(float dp) {
        return dpToPx(null, dp);
    }

    public static int dpToPxInt(float dp) {
        return dpToPx(null, dp);
    }

    public static int dpToPxInt(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int pxToDp(Context context, float px) {
        return (int) (px / metrics(context).density + 0.5f);
    }

    public static int pxToDp(float px) {
        return pxToDp(null, px);
    }

    /**
     * Unlike the other conversions, pxToSp always uses the system metrics and returns an unrounded
     * float: 30 px at scaledDensity 3.0 gives 10.0.
     */
    public static float pxToSp(float px) {
        return px / metrics(null).scaledDensity;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }
}
