/*
 * Searches the app's base APK and then each split APK for a native library stored at
 * lib/<abi>/<name>, trying the given ABIs in order. It returns the first match together with its
 * still-open ZipFile. Each APK is opened read-only with up to five attempts, and an APK without a
 * match is closed before the next one is tried. The caller owns the returned ZipFile and must
 * close it; null means no APK held the library.
 */
package app.nativelib;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.getkeepsafe.relinker.ReLinkerInstance;

public class NativeLibFinder implements LibraryLocator {

    public final ZipLibEntry findLibrary(Context context, String[] supportedABIs, String libraryFileName, ReLinkerInstance listener) {
        String[] splitPaths;
        ApplicationInfo appInfo = context.getApplicationInfo();
        // With no splits only the base APK is searched; otherwise the base sits at index 0
        // followed by the splits, so two splits give a three-element array.
        if (appInfo.splitSourceDirs == null || appInfo.splitSourceDirs.length == 0) {
            splitPaths = new String[]{appInfo.sourceDir};
        } else {
            splitPaths = new String[(appInfo.splitSourceDirs.length + 1)];
            splitPaths[0] = appInfo.sourceDir;
            System.arraycopy(appInfo.splitSourceDirs, 0, splitPaths, 1, appInfo.splitSourceDirs.length);
        }
        ZipFile zipFile = null;
        for (String apkPath : splitPaths) {
            // Up to five attempts to open the APK
            for (int i = 0; i < 5; i++) {
                try {
                    // Mode 1 is ZipFile.OPEN_READ; a failed open is swallowed and retried, and
                    // after five failures this APK is skipped.
                    zipFile = new ZipFile(new File(apkPath), 1);
                    break;
                } catch (IOException ignored) {
                }
            }
            if (zipFile != null) {
                int j = 0;
                while (j < 5) {
                    for (String supportedABI : supportedABIs) {
                        // Built with the platform separator, so ABI arm64-v8a and libfoo.so give
                        // lib/arm64-v8a/libfoo.so on Android.
                        String zipPath = new StringBuilder().append("lib").append(File.separatorChar).append(supportedABI).append(File.separatorChar).append(libraryFileName).toString();
                        Locale locale = Locale.US;
                        Object[] objArr = {zipPath, apkPath};
                        Objects.requireNonNull(listener);
                        String.format(locale, "Looking for %s in APK %s...", objArr);
                        ZipEntry zipEntry = zipFile.getEntry(zipPath);
                        // The first ABI in supportedABIs that has an entry wins, so the array
                        // order sets preference.
                        if (zipEntry != null) {
                            return new ZipLibEntry(zipFile, zipEntry);
                        }
                    }
                    j++;
                }
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

    public static class ZipLibEntry {
        public ZipEntry zipEntry;
        public ZipFile zipFile;

        public ZipLibEntry(ZipFile zipFile, ZipEntry zipEntry) {
            this.zipFile = zipFile;
            this.zipEntry = zipEntry;
        }
    }
}
