package app.params;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

import common.util.AppContextHolder;

/**
 * The common parameters sent with the app's requests and handed to pages: a JSON object of the
 * app's package and version, the system and device, and the language and country.
 */
public final class CommonParams {

    private CommonParams() {
    }

    public static String get() {
        JSONObject json = new JSONObject();
        try {
            Context context = AppContextHolder.getContext();
            // Without a context, the package and version keys are left out rather than sent empty.
            if (context != null) {
                json.put("package", context.getPackageName());
                try {
                    // A failed lookup drops version and version_code but keeps the other keys.
                    PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    json.put("version", info.versionName);
                    json.put("version_code", info.versionCode);
                } catch (Exception ignored) {
                    // no version for an unknown package
                }
            }
            json.put("os_type", "android");
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("device_model", Build.MODEL);
            Locale locale = Locale.getDefault();
            json.put("language", locale.getLanguage());
            json.put("country_code", locale.getCountry());
        } catch (JSONException ignored) {
            // values are plain strings and numbers
        }
        // The keys stay fixed; language and country follow the default locale at each call.
        return json.toString();
    }

    /**
     * Same result as get().
     */
    public static String getParams() {
        return get();
    }

    /**
     * Same result as get().
     */
    public static String build() {
        return get();
    }
}
