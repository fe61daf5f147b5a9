package lib.local.data.env.app;

import android.app.Application;

import java.io.File;

import app.sdk.core.AppGlobals;

/**
 * The app's cache folders.
 */
public final class CachePaths {
    private CachePaths() {
    }

    /**
     * The global cache folder, ending in a separator; external storage is preferred when asked
     * for and mounted, else the internal cache.
     */
    public static String getGlobalCacheDir(boolean preferExternal) {
        Application application = AppGlobals.application;
        // The external cache is null when storage is unavailable; the internal cache is used then.
        File dir = preferExternal ? application.getExternalCacheDir() : null;
        if (dir == null) {
            dir = application.getCacheDir();
        }
        dir.mkdirs();
        // Ends in a separator so callers can append a file name directly.
        return dir.getAbsolutePath() + File.separator;
    }
}
