/*
 * Reads and writes string values in one private SharedPreferences file of the application held by
 * AppGlobals, through a single shared instance. Each getString or putString call looks up the
 * preferences again. That is why AppGlobals.application must be set before first use.
 */
package app.storage3;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import app.sdk.core.AppGlobals;

import kotlin.jvm.internal.Intrinsics;

public final class SharedPrefs {
    public static final SharedPrefs instance = new SharedPrefs();

    public final SharedPreferences getPreferences() {
        Application application = AppGlobals.application;
        // Calling before AppGlobals.application is assigned throws an uninitialized-property
        // exception.
        if(application == null){
            Intrinsics.throwUninitializedPropertyAccessException("application");
            throw null;
        }
        return application.getApplicationContext().getSharedPreferences("da_inside_temp_shared_name", Context.MODE_PRIVATE);
    }

    public final String getString(String key, String defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(defaultValue, "defaultValue");
        SharedPreferences preferences = getPreferences();
        if (preferences == null) {
            return defaultValue;
        }
        String string = preferences.getString(key, defaultValue);
        // A missing key, or a stored null, comes back as defaultValue.
        return string != null ? string : defaultValue;
    }

    public final void putString(String key, String value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            SharedPreferences.Editor edit = preferences.edit();
            if (edit != null) {
                SharedPreferences.Editor putString = edit.putString(key, value);
                if (putString != null) {
                    // apply makes the value visible to later reads at once and writes it to disk
                    // in the background, so a crash right after may lose it.
                    putString.apply();
                }
            }
        }
    }
}
