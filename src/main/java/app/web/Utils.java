package app.web;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/** Small string and preference helpers shared by the web and prefs code. */
public final class Utils {

    private Utils() {
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /** URL-encodes the value as UTF-8; null becomes an empty string. */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this path is not expected. It would return the value
            // unencoded.
            return value;
        }
    }

    /** Writes every entry of the map into the named preferences file in one edit. */
    public static void putPreferences(Context context, String prefName, Map<String, String> values) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // Values are stored as strings. Under SharedPreferences.Editor, a null value removes
            // the key.
            editor.putString(entry.getKey(), entry.getValue());
        }
        // apply writes to disk in the background and reports no failure. Reads in this process see
        // the new values at once.
        editor.apply();
    }
}
