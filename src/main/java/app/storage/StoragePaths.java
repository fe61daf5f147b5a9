/*
 * Resolves the app's external files directory once, at class load, into rootPath, and falls back
 * to an empty string when that directory is unavailable. The getters return the temp or download
 * directory path, creating its last folder if it is missing. With isRoot false, or with an empty
 * rootPath, the path is "/temp/" or "/download/" at the filesystem root.
 */
package app.storage;

import android.app.Application;

import java.io.File;

import app.sdk.core.AppGlobals;
import app.log.Logger2;

public final class StoragePaths {

    public static final StoragePaths INSTANCE = new StoragePaths();
    public static final String rootPath;

    static {
        // AppGlobals.application must already be set when this class is first used.
        Application application = AppGlobals.application;
        File extFilesDir = application.getExternalFilesDir(null);
        String downloadPath = extFilesDir != null ?  extFilesDir.getAbsolutePath() : "";
        Logger2.log("下载文件的根路径:"+downloadPath);
        rootPath = downloadPath;
    }

    public final String getTempDir(boolean isRoot) {
        String path = "/temp/";
        if (isRoot) {
            path = rootPath + "/temp/";
        }
        File tmpFile = new File(path);
        if (!tmpFile.exists()) {
            tmpFile.mkdir();
        }
        return path;
    }

    public final String getDownloadDir(boolean isRoot) {
        String path = "/download/";
        if (isRoot) {
            path = rootPath + "/download/";
        }

        File tmpFile = new File(path);
        if (!tmpFile.exists()) {
            tmpFile.mkdir();
        }
        return path;
    }

}
