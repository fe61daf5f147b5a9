package analytics.migration;

import android.content.SharedPreferences;

/**
 * Opens the SharedPreferences file named in the upload parameters, in private mode.
 */
public class PreferencesStore
{
    public SharedPreferences prefs;

    public PreferencesStore(UploadParams uploadParams) {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        prefs = uploadParams.context.getSharedPreferences(uploadParams.preferencesName, 0);
    }
}
