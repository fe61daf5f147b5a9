/*
 * Supplies device descriptors for analytics, each gated on the C_HARDWARE_ACCESSORIES privacy item
 * of the passed SdkConfig. The screen resolution is computed once, cached in a static field and
 * formatted height first, then width. Brand, model and OS release come straight from Build, or an
 * empty string without consent.
 */
package app.oaid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.renvozo.library.analytics.base.content.PrivacyControl;

import sdk.library.stats.base.core.config.SdkConfig;

import java.lang.reflect.Field;

public final class DeviceInfo {
    /**
     * Cached resolution shared by all callers; once non-empty it is returned before the privacy
     * check runs.
     */
    public static String resolution;

    /**
     * 手机分辨率
     */
    public static String getResolution(Context context, SdkConfig sdkConfig) {
        if (!TextUtils.isEmpty(resolution)) {
            return resolution;
        } else {
            String result = "0x0";
            if (sdkConfig.checkPrivacy(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
                if (TextUtils.isEmpty(resolution)) {
                    // A null context, window manager or display returns 0x0 without caching it, so
                    // the next call tries again.
                    if (context == null) {
                        return result;
                    }

                    WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
                    if (windowManager == null) {
                        return result;
                    }

                    Display defaultDisplay = windowManager.getDefaultDisplay();
                    if (defaultDisplay == null) {
                        return result;
                    }

                    // On API 31 and later the maximum window bounds are tried first; if that
                    // throws, the result stays 0x0 and the DisplayMetrics path below runs.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        String windowResolution = "0x0";

                        try {
                            // API 31+: a window context is needed for getMaximumWindowMetrics.
                            Context windowContext = context.createWindowContext(context.getDisplay(), WindowManager.LayoutParams.TYPE_APPLICATION, null);
                            WindowMetrics windowMetrics = windowContext.getSystemService(WindowManager.class).getMaximumWindowMetrics();
                            // Height comes before width, so bounds 1080 wide and 2400 tall give
                            // 2400x1080.
                            windowResolution = windowMetrics.getBounds().height() + "x" + windowMetrics.getBounds().width();
                        } catch (Throwable ignore) {
                        }

                        // Stored even when it is 0x0, in which case the DisplayMetrics path below
                        // overwrites it.
                        resolution = windowResolution;
                        if (!windowResolution.equals("0x0")) {
                            return resolution;
                        }
                    }

                    Field field;
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    defaultDisplay.getRealMetrics(displayMetrics);
                    int[] resolutions = new int[2];

                    try {
                        // Reads the hidden noncompat width and height fields by reflection; if
                        // either lookup fails, both values fall back to widthPixels and
                        // heightPixels of the real metrics.
                        field = displayMetrics.getClass().getDeclaredField("noncompatWidthPixels");
                        field.setAccessible(true);
                        resolutions[0] = (Integer)field.get(displayMetrics);
                        field = displayMetrics.getClass().getDeclaredField("noncompatHeightPixels");
                        field.setAccessible(true);
                        resolutions[1] = (Integer)field.get(displayMetrics);
                    } catch (Exception e) {
                        resolutions[0] = displayMetrics.widthPixels;
                        resolutions[1] = displayMetrics.heightPixels;
                    }

                    // Same height-first order as the window path, e.g. 2400x1080.
                    result = resolutions[1] + "x" + resolutions[0];
                    resolution = result;
                }

                // Returns the cached field, which after a fresh computation holds the string just
                // built.
                result = resolution;
                return result;
            } else {
                return result;
            }
        }
    }

    /**
     * 获取手机品牌
     */
    public static String getBrand(SdkConfig sdkConfig) {
        if (sdkConfig != null && sdkConfig.checkPrivacy(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
            return Build.BRAND;
        } else {
            return "";
        }
    }

    /**
     * 获取手机型号
     */
    public static String getModel(SdkConfig sdkConfig) {
        if (sdkConfig != null && sdkConfig.checkPrivacy(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
            return Build.MODEL;
        } else {
            return "";
        }
    }

    /**
     * 获取系统版本
     */
    public static String getOsVersion(SdkConfig sdkConfig) {
        if (sdkConfig != null && sdkConfig.checkPrivacy(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
            return Build.VERSION.RELEASE;
        } else {
            return "";
        }
    }

}
