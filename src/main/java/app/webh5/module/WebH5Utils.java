/*
 * Static helpers for offline H5 web modules. They locate the webH5 storage tree under the app's
 * external files folder, keep per-module bookkeeping in the "WEB_H5" preferences, unpack zip
 * streams, resolve content URIs to file paths, and vet URLs for the web view. Every path helper
 * resolves against getWebH5Dir. Every preference key is a fixed prefix plus the upper-cased module
 * name, so savers and getters meet on the same key. unzipCommonModule ties these together: it
 * compares the extracted common folder's time and size, the recorded app version and the asset zip
 * size, re-extracts the bundled asset when any of them differ, and then records fresh values for
 * the next check.
 */
package app.webh5.module;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.webview.core.CommonWebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.support.context.AppContext2;
import base.display.ScreenUtils;
import com.renvozo.account.util.CommonUtils;
import app.webview.CoroutineLauncher;

public class WebH5Utils {
    // 通用模块zip文件名
    public static final String COMMON_ZIP_PATH = "webH5" + File.separator + "common.zip";

    public static int REQUEST_CODE = 1001;

    public static boolean initialized = false;

    /** True while a module zip is being downloaded; one download runs at a time. */
    public static boolean isDownloading = false;

    /**
     * Zero means not read yet; getTotalMemoryMb fills it once, and later calls return it without
     * reading /proc again.
     */
    public static int cachedMemoryMb = 0;

    public static void runOnExternalStorage(String zipFileName, String moduleName, ResultCallback callback){
        // 获取外部存储目录的状态：已安装（mounted）、未安装
        String status = Environment.getExternalStorageState();
        // When external storage is not mounted the call ends here and the callback is never passed
        // on, so the caller gets no signal.
        if(!status.equals(Environment.MEDIA_MOUNTED)){
            return;
        }

        // The zip name, module name and callback are handed unchanged to a ModuleUnzipTask started
        // through CoroutineLauncher.
        CoroutineLauncher.launch(new ModuleUnzipTask(zipFileName,moduleName,callback));
    }

    /**
     * Resolves the root folder that every other path helper here builds on.
     */
    public static File getWebH5Dir() {
        File dir = null;
        if (CommonWebView.getWebH5Config() != null) {
            String rootPath = null;
            if (!TextUtils.isEmpty(rootPath)) {
                dir = new File(rootPath);
            }
        }
        if (dir == null) {
            // 默认存储目录
            File extDir = AppContext2.application.getExternalFilesDir(null);
            dir = new File(extDir, "webH5");
        }
        // A plain file sitting at the folder's path is removed so the folder can be created. If
        // that delete or the following mkdirs fails, null is returned, and the path helpers below
        // return null in turn.
        if (dir.exists() && dir.isFile() && !dir.delete()) {
            return null;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    /** The download folder of an offline module, where the module's unzip looks for its new zip; made when missing. */
    public static File getModuleDir(String moduleName) {
        File dir = getDownloadFile(moduleName);
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getWebH5File(String fileName) {
        File webH5Dir = getWebH5Dir();
        if (webH5Dir == null) {
            return null;
        }
        return new File(webH5Dir, fileName);
    }

    public static File getDownloadFile(String fileName) {
        File webH5Dir = getWebH5Dir();
        if (webH5Dir == null) {
            return null;
        }
        // Downloads live under <webH5>/Download/<name>, beside the extracted module folders rather
        // than inside them; e.g. "topic.zip" maps to <webH5>/Download/topic.zip.
        return new File(webH5Dir, "Download" + File.separator + fileName);
    }

    /**
     * Gives the absolute path of fileName inside the extracted folder <webH5>/<moduleName>, or
     * null when either name is empty or the root cannot be made; the file itself need not exist.
     */
    public static String getModuleFilePath(String moduleName, String fileName) {
        if (!TextUtils.isEmpty(moduleName) && !TextUtils.isEmpty(fileName)) {
            File moduleDir = getWebH5File(moduleName);
            if (moduleDir != null) {
                return new File(moduleDir, fileName).getAbsolutePath();
            }
        }
        return null;
    }

    public static void saveModularZipVersion(String moduleName, int version) {
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }
        // Module "common" gives the key KEY_MODULAR_ZIP_VERSIONCOMMON; the getters build the same
        // key, so the case of the name passed in does not matter.
        CommonUtils.putIntPref("WEB_H5", "KEY_MODULAR_ZIP_VERSION" + moduleName.toUpperCase(), version);
    }

    public static void saveNewZipFileName(String moduleName, String newFileName) {
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }

        String key = "KEY_TOPIC_NEW_ZIP_FILE_NAME" + moduleName.toUpperCase();
        // Written with apply, so the value is visible in memory at once and reaches disk
        // asynchronously.
        CommonUtils.getPreferences("WEB_H5").edit().putString(key, newFileName).apply();
    }

    public static String getNewZipFileName(String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            return null;
        }
        // Null both for an empty module name and when nothing was saved yet.
        return CommonUtils.getStringPref("WEB_H5", "KEY_TOPIC_NEW_ZIP_FILE_NAME" + moduleName.toUpperCase(), null);
    }
    //获取模块的修改的文件长度
    public static long getModularModifySize(String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            return 0L;
        }

        // 0 means no size recorded, which isModularChanged treats as changed.
        return CommonUtils.getLongPref("WEB_H5", "KEY_MODULAR_MODIFY_SIZE" + moduleName.toUpperCase(), 0L);
    }

    //获取模块的修改时间
    public static long getModularModifyTime(String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            return 0L;
        }

        return CommonUtils.getLongPref("WEB_H5", "KEY_MODULAR_MODIFY_TIME" + moduleName.toUpperCase(), 0L);
    }

    public static void saveModularModifySize(String moduleName, long size) {
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }
        CommonUtils.putLongPref("WEB_H5", "KEY_MODULAR_MODIFY_SIZE" + moduleName.toUpperCase(), size);
       }


    /**
     * Decides whether an extracted folder no longer matches the baseline recorded after its last
     * unzip.
     */
    public static boolean isModularChanged(File file, long lastModifyTime, long lastModifySize) {
        if(CommonWebView.getIsForDeveloper()){
        // In developer mode only the timestamp is compared, and the size walk is skipped.
        return file.lastModified() != lastModifyTime;
    }
        if (file.lastModified() != lastModifyTime) {
            return true;
        }
        // A stored size of zero or less means there is no baseline, so the folder counts as
        // changed and is re-extracted.
        if (lastModifySize <= 0) {
            return true;
        }
        // The size comes from WebUtils.getFileSize, the same helper unzipCommonModule uses when
        // storing the baseline, so both sides are measured alike.
        long size = WebUtils.getFileSize(file);
        return size != lastModifySize;
    }
    /**
     * Test and developer builds skip all checks. An empty URL is refused. Any URL that
     * URLUtil.isNetworkUrl rejects, such as a file or data URL, is accepted. An http or https URL
     * passes only when its host falls in the extra white list or in one of the five built-in
     * domains.
     */
    public static boolean isUrlAllowed(String url) {
        if (CommonWebView.getIsForTest()|| CommonWebView.getIsForDeveloper()) {
            return true;
        }
        if (!TextUtils.isEmpty(url)) {
            if (URLUtil.isNetworkUrl(url)) {
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                // A network URL whose host cannot be parsed is refused.
                if (TextUtils.isEmpty(host)) {
                    return false;
                }
                ArrayList<String> extraHostWhiteList = CommonWebView.getExtraHostWhiteList();
                if (extraHostWhiteList != null) {
                    for (String whiteHost : extraHostWhiteList) {
                        // Null entries in the extra list are skipped, and the first match returns
                        // at once.
                        if (whiteHost != null && isHostInDomain(host, whiteHost)) {
                            return true;
                        }
                    }
                }
                if (isHostInDomain(host, "alpha.example") || isHostInDomain(host, "bravo.example") ||
                        isHostInDomain(host, "charlie.example") || isHostInDomain(host, "delta.example")
                        || isHostInDomain(host, "echo.example")) {
                    return true;
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches on label boundaries: with "alpha.example", the hosts "alpha.example" and
     * "m.alpha.example" match but "xalpha.example" does not. A leading dot, as in
     * ".alpha.example", gives the same result, with the bare domain checked via substring(1).
     */
    private static boolean isHostInDomain(String host, String domain) {
        if (domain.startsWith(".")) {
            return host.endsWith(domain) || host.equals(domain.substring(1));
        }
        return host.equals(domain) || host.endsWith("." + domain);
    }
    public static String queryDataColumn(ContentResolver contentResolver, Uri uri, String selection, String[] selectionArgs){
        Cursor cursor = null;
        // Only the legacy _data column, which holds a file system path, is requested.
        String[] projection = new String[]{"_data"};
        try {
            cursor = contentResolver.query(uri, projection, selection, selectionArgs, null);
            // Only the first row is read; a null or empty cursor yields null.
            if(cursor  != null && cursor.moveToFirst()){
                int columnIndex = cursor.getColumnIndexOrThrow("_data");
                return cursor.getString(columnIndex);
            }
        }catch(Exception e){
            // Any failure, including a missing _data column, is logged and turned into null, while
            // the finally block still closes the cursor.
            WebUtils.logWarning("MTCommandWebH5Utils",e.toString());
            return null;
        }finally{
            if (cursor != null){
                cursor.close();
            }
        }
        return null;
    }
    /**
     * Tries, in order: the path of a file URI, the _data column of the URI itself, document IDs
     * for external storage, downloads and media, two vendor providers whose path prefix is
     * stripped, and last FileProvider's path strategy via reflection. Apart from the file URI
     * case, a path is returned only if that file exists; otherwise the result is null.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        String path = null;
        if (uri == null) {
            return path;
        }

        if ("file".equals(uri.getScheme())) {
            // File URIs are returned as they are, without checking that the file exists.
            return uri.getPath();
        }

        ContentResolver resolver = context.getContentResolver();
        String normalFilePath = queryDataColumn(resolver, uri, null, null);
        // Once the provider answers with a _data path the result is final: an existing file is
        // returned, and a missing one gives null without trying the later branches.
        if (normalFilePath != null) {
            if (new File(normalFilePath).exists()) {
                return normalFilePath;
            } else {
                return path;
            }
        }

        if (android.provider.DocumentsContract.isDocumentUri(context, uri)) {
            String documentId = DocumentsContract.getDocumentId(uri);
            // Document IDs take the form type:rest. For example, "primary:DCIM/a.jpg" gives type
            // "primary", and on external storage it becomes <external storage dir>/DCIM/a.jpg.
            String[] split = documentId.split(":");
            String type = split[0];
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                if ("primary".equalsIgnoreCase(type)) {
                    path = Environment.getExternalStorageDirectory().toString() + File.separator + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    Uri downloadUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(documentId));
                    path = queryDataColumn(resolver, downloadUri, null, null);
                } else if (split.length == 2) {
                    File downloadFile = new File(split[1]);
                    if (downloadFile.exists()) {
                        path = split[1];
                    }
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // For example, "image:42" queries the images table with _id = 42; any type other
                // than image, video or audio leaves path null.
                switch (type) {
                    case "image":
                        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        path = queryDataColumn(resolver, imageUri, "_id = ?", new String[]{split[1]});
                        break;
                    case "video":
                        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        path = queryDataColumn(resolver, videoUri, "_id = ?", new String[]{split[1]});
                        break;
                    case "audio":
                        Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        path = queryDataColumn(resolver, audioUri, "_id = ?", new String[]{split[1]});
                        break;
                }
            }
            // Paths found by the document branches are kept only if the file exists; a null path
            // falls through to the reflection attempt below.
            if (path != null) {
                return new File(path).exists()?path:null;
            }
        }else if ("com.miui.gallery.open".equals(uri.getAuthority())){
            String pathTemp = uri.getPath();
            // This gallery provider carries the real path after a /raw prefix, which is stripped
            // before the existence check.
            if (pathTemp != null && pathTemp.startsWith("/raw")) {
                String rePath = pathTemp.replace("/raw/", "");
                return new File(rePath).exists()?rePath:null;
            }
        } else if ("com.huawei.hidisk.fileprovider".equals(uri.getAuthority())){
            String root = "/root";
            String pathTemp = uri.getPath();
            // This file manager provider puts the real path under /root; e.g.
            // "/root/storage/x.pdf" becomes "/storage/x.pdf".
            if (pathTemp != null && pathTemp.startsWith(root)) {
                String rePath = pathTemp.replace(root, "");
                return new File(rePath).exists()?rePath:null;
            }
        }


        try {
            // 通过反射取得文件提供者的路径策略，再由其返回对应文件
            Method declaredMethod = androidx.core.content.FileProvider.class.getDeclaredMethod("getPathStrategy",
                    new Class[]{Context.class, String.class});
            // FileProvider keeps getPathStrategy private, so it is opened with setAccessible
            // before being called statically. It looks up the path rules registered for the URI's
            // authority.
            declaredMethod.setAccessible(true);
            Object island = declaredMethod.invoke(null,
                    new Object[]{context, uri.getAuthority()});

            if (island == null) {
                WebUtils.logInfo("MTCommandWebH5Utils","getRealPathFromUri null");
                return null;
            }

            // Each public method on the strategy that returns File is invoked with the URI, and
            // the first non-null File's absolute path is returned. Any reflection or lookup
            // failure is caught below, logged, and turned into null.
            for (Method method : island.getClass().getMethods()) {
                if (method.getReturnType() == File.class) {
                    File file = (File) method.invoke(island, uri);
                    if (file != null) {
                         WebUtils.logInfo("MTCommandWebH5Utils"," getRealPathFromUri file");
                        return file.getAbsolutePath();
                    }
                }
            }
        } catch (Exception e) {
            WebUtils.logWarning("MTCommandWebH5Utils", e.toString());
            return null ;
        }
        return null;
    }
    //获取屏幕宽
    public static int getScreenWidthDp() {
        // Pixel width divided by density and truncated; e.g. 1080 px at density 2.75 gives 392 dp.
        return (int) (ScreenUtils.getScreenWidth(AppContext2.application) / AppContext2.application.getApplicationContext().getResources().getDisplayMetrics().density);
    }
    /**
     * Returns the byte count that the opened asset stream reports as available, or 0 when the
     * asset cannot be opened.
     */
    public static long getAssetSize(String fileName) {
        long size = 0;
        InputStream inputStream = null;
        try {
            inputStream = CommonUtils.getContext().getAssets().open(fileName);
            size = inputStream.available();
        } catch (IOException e) {
            WebUtils.logError("CommonWebView", e.toString(), e);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                WebUtils.logError("CommonWebView", e.toString(), e);
            }
        }
        return size;
    }
    /**
     * Reads total RAM from the first line of /proc/meminfo, converts it to MB, and caches it; any
     * failure gives the fallback of 1024.
     */
    public static int getTotalMemoryMb() {
            if (cachedMemoryMb > 0) {
                return cachedMemoryMb;
            } else {
                long second = 0L;
                BufferedReader reader = null;

                String firstLine;
                try {
                    // The reader buffer holds only 8 chars, but readLine still returns the full
                    // first line by refilling as needed.
                    reader = new BufferedReader(new FileReader("/proc/meminfo"), 8);

                    try {
                        firstLine = reader.readLine();
                    } catch (IOException e) {
                        WebUtils.logError("CommonWebView", e.toString(), e);
                        firstLine = null;
                    }
                } catch (IOException e) {
                    WebUtils.logError("CommonWebView", e.toString(), e);
                    firstLine = null;
                } finally {
                    try {
                        if (reader != null) {
                            reader.close();
                        }
                    } catch (IOException e) {
                        WebUtils.logError("CommonWebView", e.toString(), e);
                    }

                }

                if (firstLine != null) {
                    try {
                        // For a line like "MemTotal:  3893412 kB" the number sits between the
                        // colon and the first 'k', so 3893412 kB / 1024 = 3802 MB.
                        int begin = firstLine.indexOf(':');
                        int end = firstLine.indexOf('k');
                        second = Long.parseLong(firstLine.substring(begin + 1, end).trim());
                        // MB values above Integer.MAX_VALUE are clamped, so the int cast below
                        // cannot wrap.
                        if (second / 1024L > 2147483647L) {
                            cachedMemoryMb = 2147483647;
                        } else {
                            cachedMemoryMb = (int) (second / 1024L);
                        }
                    } catch (Exception e) {
                        // A malformed line, with no colon or 'k' or with non-numeric text, lands
                        // here and leaves 0 for the check below.
                        cachedMemoryMb = 0;
                    }
                }

                // Zero also covers an unreadable file. The 1024 MB default is therefore cached
                // too, and /proc is not read again while the process lives.
                if (cachedMemoryMb <= 0) {
                    Debug.c("MTCommandWebH5Utils", "get memory fail, use default value 1024MB", null);
                    cachedMemoryMb = 1024;
                }

                return cachedMemoryMb;
            }
    }
    /**
     * Records the size of the zip that was extracted; for the common module the key is built from
     * COMMON_ZIP_PATH.
     */
    public static void saveModularZipSize(String moduleName, long size) {
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }
        CommonUtils.putLongPref("WEB_H5", "KEY_MODULAR_ZIP_SIZE" + moduleName.toUpperCase(), size);
    }

    public static long getModularZipSize(String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            return 0L;
        }

        return CommonUtils.getLongPref("WEB_H5", "KEY_MODULAR_ZIP_SIZE" + moduleName.toUpperCase(), 0L);
    }
    public static int getModularZipVersion(String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            return 0;
        }

        // 0 when nothing was stored, which unzipCommonModule compares against the app version
        // code.
        return CommonUtils.getIntPrefOrDefault("WEB_H5", "KEY_MODULAR_ZIP_VERSION" + moduleName.toUpperCase(), 0);


    }
    static public void saveModularModifyTime(String moduleName, long lastModified) {
        if (TextUtils.isEmpty(moduleName) && lastModified <= 0) {
            return;
        }
        CommonUtils.putLongPref("WEB_H5", "KEY_MODULAR_MODIFY_TIME" + moduleName.toUpperCase(), lastModified);
    }

    /**
     * Writes every entry of the zip stream under unzipDirectory, creating parent folders as
     * needed. It returns false on any exception or when a needed folder cannot be made. Files
     * already present are overwritten, but files absent from the zip stay in place. Closing the
     * ZipInputStream in finally also closes the stream passed in.
     */
    public static boolean unzipStream(InputStream inputStream, File unzipDirectory) {
        byte[] buffer = null;
        ZipInputStream zipInputStream = null;
        try {
            WebUtils.logInfo("MTCommandWebH5Utils","unzipFile unzipDirectory = " + unzipDirectory.getAbsolutePath());
            zipInputStream = new ZipInputStream(inputStream);
            // 如果解压缩目录不存在，则创建一个
            if (!unzipDirectory.exists()) {
                boolean mkdirRes = unzipDirectory.mkdirs();
                if (!mkdirRes) {
                    WebUtils.logInfo("MTCommandWebH5Utils","unzipFile.mkdirs() fail");
                    return false;
                }
            }

            for (ZipEntry zipEntry = zipInputStream.getNextEntry(); zipEntry != null; zipEntry = zipInputStream.getNextEntry()) {
                String zipEntryName = new String(zipEntry.getName().getBytes()); // ZipEntry的名字，可能是个文件或目录
                // Entry names holding "../", such as "../x.js", are skipped rather than written
                // above the target folder.
                if (zipEntryName.contains("../")) {
                    continue;
                }
                if (!zipEntry.isDirectory()) {
                    // 当ZipEntry对应一个文件时，创建这个文件并且将zip条目相关的输入数据的字节复制到该文件
                    File unzipFilePath = new File(unzipDirectory, zipEntryName); // 通过父目录和子文件路径生成一个文件
                    File parentDir = unzipFilePath.getParentFile();
                    if (!parentDir.exists()) {
                        parentDir.mkdirs();
                    }
                    OutputStream outputStream = null;
                    try {
                        outputStream = new FileOutputStream(unzipFilePath);
                        int readSize = 0;
                        // A single 4096-byte buffer is created lazily and reused for every entry.
                        if (buffer == null) {
                            buffer = new byte[4096];
                        }
                        // read returns -1 at the end of the current entry, not of the whole zip,
                        // so the next getNextEntry carries on with the following entry.
                        while ((readSize = zipInputStream.read(buffer, 0, 4096)) != -1) {
                            outputStream.write(buffer, 0, readSize);
                        }

                    } finally {
                        if (outputStream != null) {
                            // The output is closed even when copying throws; the exception still
                            // reaches the outer catch, and the method returns false.
                            outputStream.close();
                        }
                    }
                } else {
                    // 如果指定的ZipEntry是一个目录，则在本地创建相应目录；其实不必创建，因为在文件不为空的情况下总会创建相应的目录
                    File unzipFileDir = new File(unzipDirectory, zipEntryName);
                    if (!unzipFileDir.exists()) {
                        boolean mkdirRes = unzipFileDir.mkdirs();
                        if (!mkdirRes) {
                            // Failing to make a directory entry's folder aborts the whole unzip
                            // with false, leaving entries written so far in place.
                            return false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            WebUtils.logError("CommonWebView", e.toString(), e);
            return false;
        } finally {
            try {
                if (zipInputStream != null) {
                    zipInputStream.close();
                }
            } catch (IOException e) {
                WebUtils.logError("CommonWebView", e.toString(), e);
            }
        }
        return true;
    }
    /**
     * Stores value as a text file at <webH5>/Cache/<digest of key>, so each key has its own file.
     * The old file is deleted first, which means an empty value just clears the key. Write errors
     * are logged and swallowed.
     */
    public static void saveKeyValue2File(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        File keyValueFile = null;
        File dir = WebH5Utils.getWebH5Dir();
        if (dir != null) {
            keyValueFile = new File(dir, "Cache");
        }
        if (keyValueFile != null) {
            String keyFileName = WebFileUtils.digestString(key);
            keyValueFile = new File(keyValueFile, keyFileName);
            CommonUtils.deleteFileSafely(keyValueFile);

            String saveFilePath = keyValueFile.getAbsolutePath();
            if (!TextUtils.isEmpty(value)) {
                FileWriter writer = null;
                try {
                    File f = new File(saveFilePath);
                    if (!f.exists()) {
                        f.getParentFile().mkdirs();
                    }
                    // FileWriter encodes with the platform default charset.
                    writer = new FileWriter(f);
                    writer.write(value);
                } catch (Exception e) {
                    Debug.f(e);
                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (Exception e) {
                            Debug.f(e);
                        }
                    }
                }
                WebUtils.logInfo("MTCommandWebH5Utils","saveKeyValue2File key:" + key+" value:" + value);
            }
        }
    }
    /**
     * Extracts the bundled common zip asset into <webH5>/common when needed and reports whether
     * the folder is ready. It returns true when no extraction was needed or extraction succeeded,
     * and false when the root folder is unavailable or extraction failed.
     */
    public static boolean unzipCommonModule() {
        File unzipFile = WebH5Utils.getWebH5File("common");
        if (unzipFile != null) {
            boolean unzipResult = false;
            int apkVersion = CommonUtils.getVersionCode();
            boolean needUnzip = false;
            // Extraction runs on the first of these that holds: folder missing, folder time or
            // size differs from the baseline, recorded version differs from the app version code,
            // or recorded zip size differs from the asset's size.
            if (!unzipFile.exists()) {
                needUnzip = true;
                WebUtils.logInfo("MTCommandWebH5Utils","通用模块不存在");
            } else {
                long lastModifyTime = WebH5Utils.getModularModifyTime("common");
                long lastModifySize = WebH5Utils.getModularModifySize("common");
                if (WebH5Utils.isModularChanged(unzipFile, lastModifyTime, lastModifySize)) {
                    WebUtils.logInfo("MTCommandWebH5Utils","通用模块最后修改时间不一致，重新解压");
                    needUnzip = true;
                    // Only this branch wipes the old folder first; on a version or size mismatch
                    // the zip is extracted over the existing files.
                    CommonUtils.deleteFile(unzipFile, true);
                } else if (apkVersion != WebH5Utils.getModularZipVersion(COMMON_ZIP_PATH)) {
                    needUnzip = true;
                    WebUtils.logInfo("MTCommandWebH5Utils",COMMON_ZIP_PATH + "模块最后版本号不一致，重新解压");
                } else {
                    long moduleZipSize = WebH5Utils.getModularZipSize(COMMON_ZIP_PATH);
                    long appCommonZipSize = WebH5Utils.getAssetSize(COMMON_ZIP_PATH);
                    needUnzip = appCommonZipSize != moduleZipSize;
                    if (needUnzip) {
                        WebUtils.logInfo("MTCommandWebH5Utils",COMMON_ZIP_PATH + "模块最后zip大小不一致，重新解压");
                    }
                }
            }

            if (needUnzip) {
                InputStream input = null;
                int assetZipSize = 0;

                File folderFile;
                try {
                    input = AppContext2.application.getAssets().open(COMMON_ZIP_PATH);
                    // The size is taken before unzipStream consumes the stream.
                    assetZipSize = input.available();
                    unzipResult = WebH5Utils.unzipStream(input, unzipFile);
                } catch (IOException e) {
                    WebUtils.logError("CommonWebView", e.toString(), e);
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            WebUtils.logError("CommonWebView", e.toString(), e);
                        }
                    }

                    WebUtils.logInfo("MTCommandWebH5Utils","通用模块解压" + (unzipResult ? "成功" : "失败"));
                }

                // Baselines are saved only after a successful extraction, so a failed run keeps
                // the old values and the next call tries again. Time and size are read from the
                // folder after extraction, so the next isModularChanged sees a match.
                if (unzipResult) {
                    folderFile = unzipFile;
                    long modifyTime = folderFile.lastModified();
                    // lastModified gives 0 when the time is unavailable, and then the previously
                    // recorded time is kept.
                    if (modifyTime > 0L) {
                        WebUtils.logInfo("MTCommandWebH5Utils","通用模块设置最后修改时时间:" + modifyTime);
                        WebH5Utils.saveModularModifyTime("common", modifyTime);
                    }

                    // modifyTime is reused here to hold the folder size, not a time.
                    modifyTime = WebUtils.getFileSize(folderFile);
                    WebH5Utils.saveModularModifySize("common", modifyTime);
                    WebH5Utils.saveModularZipVersion(COMMON_ZIP_PATH, apkVersion);
                    WebH5Utils.saveModularZipSize(COMMON_ZIP_PATH, assetZipSize);
                    WebUtils.logInfo("MTCommandWebH5Utils","通用模块设置最后zip信息 size:" + assetZipSize + " version:" + apkVersion);
                }
            } else {
                // Nothing differs, so the existing folder counts as ready.
                unzipResult = true;
            }

            return unzipResult;
        } else {
            return false;
        }
    }

    /**
     * Declares no methods; instances are only handed on to ModuleUnzipTask.
     */
    public interface ResultCallback{
    }
}
