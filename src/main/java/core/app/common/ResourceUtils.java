/*
 * Resolves string and color resource ids against the Application held in AppGlobals, so no Context
 * is needed, but that field must be set first.
 */
package core.app.common;

import androidx.core.content.ContextCompat;

import app.sdk.core.AppGlobals;

/**
 * Reads the app's resources through the Application.
 */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static String getString(int resId) {
        return AppGlobals.application.getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(AppGlobals.application, resId);
    }
}
