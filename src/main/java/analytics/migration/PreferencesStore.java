/*
 * Opens, once at construction, the private SharedPreferences file named by preferencesName, using
 * the context that the given UploadParams carries.
 */
package analytics.migration;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesStore
{
    public SharedPreferences prefs;

    public PreferencesStore(UploadParams uploadParams) {
        prefs = uploadParams.context.getSharedPreferences(uploadParams.preferencesName, Context.MODE_PRIVATE);
    }
}
