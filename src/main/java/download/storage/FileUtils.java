/*
 * File helpers for the download code: ensureFile returns or creates the file at a path, deleteFile
 * removes a file if present, and isWritableDir tests that a path exists. When the path's parent
 * cannot be used, ensureFile falls back to the external storage root as the folder it must create.
 * The file it creates is always the one at the given path.
 */
package download.storage;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import app.logging2.LogWrapper;

public class FileUtils {

    public final static String TAG = "a";

    /**
     * Returns null for an empty path, when the folder cannot be created, or when createNewFile
     * throws. An existing path is returned without checks, whether it is a file or a directory.
     */
    public static File ensureFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                return file;
            } else if (file.isDirectory()) {
                file.mkdirs();
                return file;
            }


            String folder = Environment.getExternalStorageDirectory().getPath() + "/" ;
            if (!TextUtils.isEmpty(path)) {
                // The parent directory gets a trailing slash: "/sdcard/dl/a.apk" gives
                // "/sdcard/dl/", which is created here if it is missing.
                String fileName = new File(path).getParent();
                if (!TextUtils.isEmpty(fileName)) {
                    fileName = fileName + "/";

                    if (!isWritableDir(fileName)) {
                        if (!TextUtils.isEmpty(fileName)) {
                            File fPath = new File(fileName);
                            if (!fPath.exists()) {
                                fPath.mkdirs();
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(fileName)) {
                        File fPath = new File(fileName);
                        try {
                            // The parent becomes the folder only if it now exists and is neither
                            // empty nor the root "/".
                            if (fPath.exists() && !fPath.getPath().equals("") && !fPath.getPath().equals("/")) {
                                folder = fileName;
                            }
                        } catch (Exception ignore) {
                        }
                    }
                }
            }

            // The file needs its folder to exist; if mkdirs fails the method gives up and returns
            // null.
            if (!new File(folder).exists()) {
                if (!new File(folder).mkdirs()){
                    return null;
                }else{
                    try {
                        file.createNewFile();
                        return file;
                    } catch (IOException ex) {
                        LogWrapper logWrapper = DownloadLog.logger;
                        logWrapper.error(logWrapper.tag, TAG, ex);
                    }
                }
            }else{
                try {
                    file.createNewFile();
                    return file;
                } catch (IOException ex) {
                    LogWrapper logWrapper = DownloadLog.logger;
                    logWrapper.error(logWrapper.tag, TAG, ex);
                }
            }
        }
        return null;
    }

    public static void deleteFile(String filePath) {
        if (filePath != null && filePath.length() > 0) {
            File file = new File(filePath);
            if (file.exists()) {
                // The log line is written whether or not delete() succeeded.
                file.delete();
                DownloadLog.logger.debug(TAG, "delete : " + filePath, null);
            }
        }
    }

    /**
     * Returns true for any non-empty path that exists, file or directory; permissions are not
     * checked.
     */
    public static boolean isWritableDir(String path) {
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            return true;
        }
        return false;
    }
}
