/*
 * Builds a plain-text report on where a named native library can be found for the running app. It
 * checks the installed native library directory first, then the base and split APK archives for
 * every ABI the device reports. Each match is tagged with an MD5 from FileMd5, so the extracted
 * copy and the packaged copy can be compared. The report ends with whether the runtime is 64-bit,
 * read by reflection. A second overload walks the same archives but only logs entries under the
 * ABI library folders, reusing the archive list, ABI list and close helper at the bottom.
 */
package com.renvozo.secret;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class LinkerTest {
    /* Maximum number of times to retry zip file opening. */
    private static final int MAX_TRIES = 30;

    /**
     * Returns the whole report as one newline-separated string; archive open and entry read
     * failures are printed and skipped rather than thrown.
     */
    public static String findAPKWithLibrary(Context context, String libName) {
        StringBuilder sb = new StringBuilder();
        String nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;
        sb.append("nativeLibraryDir is " + nativeLibraryDir + "\n");
        File file = new File(nativeLibraryDir);
        // A missing directory, or one that is empty or unreadable so that listFiles returns null,
        // adds nothing beyond the path line above.
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                boolean hasLib = false;
                for (int i = 0; i < files.length; i++) {
                    File file1 = files[i];
                    String name = file1.getAbsolutePath();
                    // Matching is by substring of the full path, so libName "crypt" would also
                    // match a file named libmtcrypt.so.
                    if (name.contains(libName)) {
                        hasLib = true;
                        sb.append("has lib ").append(libName).append(" in nativeLibraryDir md5: ").append(FileMd5.getFileMD5(file1)).append("\n");
                    }
                }
                if (!hasLib) {
                    sb.append("has no lib " + libName + " in nativeLibraryDir\n");
                }
            }
        }

        ZipFile zipFile = null;
        for (String sourceDir : sourceDirectories(context)) {
            int numTries = 0;
            // Opening is retried up to MAX_TRIES times with no pause between attempts; each
            // attempt appends the path again, so a path that never opens is listed 30 times.
            while (numTries < MAX_TRIES) {
                try {
                    sb.append(sourceDir + "\n");
                    zipFile = new ZipFile(new File(sourceDir),
                            ZipFile.OPEN_READ);
                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                numTries++;
            }
            // Entries are enumerated afresh for each ABI, so an archive checked against two ABIs
            // gets two full passes.
            if (zipFile != null) {
                for (String abi : supportedAbis()) {
                    Enumeration<? extends ZipEntry> allEntries = zipFile.entries();
                    boolean hasLib = false;
                    if (allEntries != null) {
                        while (allEntries.hasMoreElements()) {
                            ZipEntry zipEntry = allEntries.nextElement();
                            String path = zipEntry.getName();
                            // For abi arm64-v8a this is lib/arm64-v8a/; using contains rather than
                            // startsWith lets that folder appear anywhere in the entry name.
                            String searchPath = "lib" + File.separatorChar + abi + File.separatorChar;
                            if (!TextUtils.isEmpty(path) && path.contains(searchPath)) {
                                if (path.contains(libName)) {
                                    sb.append(abi + " has lib ").append(libName).append(" in apk");
                                    hasLib = true;
                                    InputStream is = null;
                                    // The entry stream is closed in finally even when hashing
                                    // throws; a failure there only drops the md5 text from that
                                    // line.
                                    try {
                                        is = zipFile.getInputStream(zipEntry);
                                        String md5 = FileMd5.getInputStreamMD5(is, false);
                                        sb.append(" md5: " + md5);
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (is != null) {
                                            try {
                                                is.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    sb.append("\n");
                                }
                            }
                        }
                    }
                    if (!hasLib) {
                        sb.append(abi + " has no lib " + libName + " in apk\n");
                    }
                }
                // Closed once every ABI has been checked, before moving on to the next archive.
                closeSilently(zipFile);
            }
        }

        sb.append("isVM64: " + isVM64() + "\n");

        return sb.toString();
    }

    /**
     * dalvik.system.VMRuntime is not in the public SDK, so it is reached by reflection; a missing
     * class or method, a null runtime or a non-Boolean result all give false.
     */
    public static boolean isVM64() {
        boolean is64 = false;
        try {
            Class<?> vmRuntimeClass = Class.forName("dalvik.system.VMRuntime");
            Method getRuntimeMethod = vmRuntimeClass.getDeclaredMethod("getRuntime");
            Object vmRunTime = getRuntimeMethod.invoke(null);
            if (vmRunTime == null) {
                return false;
            }

            Method method64 = vmRuntimeClass.getDeclaredMethod("is64Bit");
            Object ret = method64.invoke(vmRunTime);
            if (ret instanceof Boolean) {
                is64 = (boolean) ret;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return is64;
    }

    /**
     * Returns nothing; for each archive and ABI it logs every entry whose name starts with that
     * ABI's lib folder.
     */
    public static void findAPKWithLibrary(Context context) {
        ZipFile zipFile = null;
        for (String sourceDir : sourceDirectories(context)) {
            int numTries = 0;
            while (numTries < MAX_TRIES) {
                try {
                    Log.e("zdf", "sourceDir = " + sourceDir);
                    zipFile = new ZipFile(new File(sourceDir),
                            ZipFile.OPEN_READ);
                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                numTries++;
            }
            if (zipFile != null) {
                for (String abi : supportedAbis()) {
                    // Unlike the report method, this needs the folder at the start of the entry
                    // name, so lib/x86/libfoo.so is logged but assets/lib/x86/libfoo.so is not.
                    String search = "lib" + File.separatorChar + abi + File.separatorChar;
                    Enumeration<? extends ZipEntry> allEntries = zipFile.entries();
                    while (allEntries.hasMoreElements()) {
                        ZipEntry zipEntry = allEntries.nextElement();
                        String path = zipEntry.getName();
                        if (path.startsWith(search)) {
                            Log.e("zdf", "" + zipEntry.getName());
                        }
                    }
                }
                closeSilently(zipFile);
            }
        }
    }

    /**
     * 返回一个包含所有可以包含native代码的路径的字符串数组。在APK的情况下，这也包括
     * 扩展文件。
     */
    private static String[] sourceDirectories(Context context) {
        ApplicationInfo ai = context.getApplicationInfo();
        // Without split APKs the array holds only the base APK; otherwise the base comes first,
        // followed by the splits in their given order.
        if (ai.splitSourceDirs == null || ai.splitSourceDirs.length == 0) {
            return new String[] {
                    ai.sourceDir
            };
        }
        String[] sources = new String[1 + ai.splitSourceDirs.length];
        sources[0] = ai.sourceDir;
        System.arraycopy(ai.splitSourceDirs, 0, sources, 1,
                ai.splitSourceDirs.length);
        return sources;
    }

    /**
     * Prefers Build.SUPPORTED_ABIS in the device's preference order; if that is empty, it falls
     * back to CPU_ABI, plus CPU_ABI2 when that value is non-empty.
     */
    private static String[] supportedAbis() {
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis.length > 0) {
            return abis;
        }

        final String abi1 = Build.CPU_ABI;
        final String abi2 = Build.CPU_ABI2;
        if (!TextUtils.isEmpty(abi2)) {
            abis = new String[]{abi1, abi2};
        } else {
            abis = new String[]{abi1};
        }
        return abis;
    }

    /**
     * Null-tolerant close used for each opened archive; a close failure is printed and never
     * thrown.
     */
    private static void closeSilently(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
