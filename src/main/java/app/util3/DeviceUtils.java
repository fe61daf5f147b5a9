/*
 * Device and locale helpers. They cover number formatting by the app's language setting, a
 * language-country tag from the default locale, a check whether any app handles an alipays link,
 * and a tablet-or-phone size class from display metrics.
 */
package app.util3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import app.config.AppConfig;

public final class DeviceUtils {

    public static AtomicBoolean initialized = new AtomicBoolean(false);
    public static boolean enabled;

    @NonNull
    public static String formatNumber(@Nullable Object number) {
        Locale locale = Locale.getDefault();
        String language = AppConfig.language;
        // Unlisted or empty language codes keep the device default locale.
        switch (language) {
            case "ja":
                locale = Locale.JAPAN;
                break;
            case "cn":
                locale = Locale.CHINA;
                break;
            case "en":
                locale = Locale.ENGLISH;
                break;
            case "id":
                locale = Locale.GERMANY;
                break;
            case "ko":
                locale = Locale.KOREA;
                break;
            case "tw":
                locale = Locale.TAIWAN;
                break;
            default:
        }
        // NumberFormat.format accepts only Number values, so other objects, including null, raise
        // IllegalArgumentException.
        return NumberFormat.getInstance(locale).format(number);
    }

    public static String getLocaleTag() {
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        if (TextUtils.isEmpty(language)) {
            return null;
        }

        // A missing country becomes UNKNOWN, e.g. language en gives en-UNKNOWN; an empty language
        // returns null instead.
        if (TextUtils.isEmpty(country)) {
            country = "UNKNOWN";
        }

        return language + "-" + country;
    }

    public static boolean isAlipayInstalled(@NonNull Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // True when any activity resolves the view intent for this scheme.
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /** 屏幕对角线不小于 7 英寸时返回 2，否则返回 1 */
    public static int getDeviceType(@NonNull Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // Pixels divided by dpi gives inches; e.g. 1080x1920 at 400 dpi is 2.7 by 4.8 inches, a
        // diagonal near 5.5, so type 1.
        double x = Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2.0d);
        double y = Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2.0d);
        double screenInches = Math.sqrt(x + y);
        return screenInches >= 7.0d ? 2 : 1;
    }
}
