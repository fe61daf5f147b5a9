/*
 * Thin SharedPreferences writer that ignores writes when built with null, and commits each string
 * synchronously on the calling thread.
 */
package app.storage2;

import android.content.SharedPreferences;

public class PrefsWrapper {
    public SharedPreferences prefs;

    public PrefsWrapper(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public void saveString(String key, String value) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putString(key, value).commit();
    }

}
