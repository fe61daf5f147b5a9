/*
 * Static helpers shared by the web view code: logging gated by CommonWebView.writeLog, locale and
 * app label lookup, saving an image URL as a JPEG via Glide, opening files and store pages with
 * ACTION_VIEW intents, permission checks, recursive file sizes, and download file-name and APK
 * detection. The file-opening helpers rely on WebFileUtils for the FileProvider authority, and
 * saveViewSnapshot relies on WebFileUtils.digestString for its file name. Several methods catch
 * and log their own exceptions rather than throwing.
 */
package app.webh5.module;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.webview.core.CommonWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;

import app.language.LanguageCompat;
import app.support.context.AppContext2;
import com.renvozo.account.util.CommonUtils;
import app.web.bridge.FileStore;

public class WebUtils {

    /**
     * Label resource id cached from ApplicationInfo. A value of 0 means no resource was found,
     * which makes getAppLabel ask the PackageManager on every call.
     */
    public static int labelResId;

    /**
     * Each log helper here does nothing unless CommonWebView.writeLog is set.
     */
    public static void logInfo(String tag, String msgContent) {
        if (CommonWebView.writeLog) {
            Debug.info(tag, msgContent, null);
        }
    }

    public static void logWarning(String tag, String msgContent) {
        if (CommonWebView.writeLog) {
            Debug.warn(tag, msgContent, null);
        }
    }

    public static void logError(String tag, String msgContent) {
        logError(tag, msgContent, null);
    }

    public static void logVerbose(String tag, String msgContent) {
        if (CommonWebView.writeLog) {
            Debug.debug(tag, msgContent, null);
        }
    }

    /**
     * Errors are written at warn level through Debug.warn, with the throwable attached.
     */
    public static void logError(String tag, String msgContent, Throwable e) {
        if (CommonWebView.writeLog) {
            Debug.warn(tag, msgContent, e);
        }
    }

    /**
     * Reads the application's configured locale. If that throws or yields null, the JVM default
     * Locale is returned instead, so the result is never null.
     */
    public static Locale getLocale() {
        Locale locale;
        try {
            locale = AppContext2.application.getResources().getConfiguration().locale;
        } catch (Exception e) {
            logError("CommonWebView", e.toString(), e);
            locale = null;
        }
        return locale != null ? locale : Locale.getDefault();
    }

    /**
     * Returns null instead of throwing if decoding fails. guessFileName passes this result as the
     * MIME type for octet-stream downloads.
     */
    public static String decodeBase64Default() {
        try {
            return new String(Base64.decode("".getBytes(), Base64.NO_WRAP));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns an existing JPEG path for this view and URL when one is on disk. Otherwise it loads
     * the image at full size with Glide, writes it as a JPEG at quality 100 and returns the path,
     * or returns null if loading or saving fails. FutureTarget.get blocks until the image arrives,
     * so call this from a background thread.
     */
    public static String saveViewSnapshot(final CommonWebView view, String url) {
        // Example: hashCode 12345 and digest abc give 12345abc.jpg. Because the name depends on
        // the view instance, another view saves the same URL again.
        String filename = view.hashCode() + WebFileUtils.digestString(url) + ".jpg";
        String path = FileStore.store.getFilePath(view, filename);
        if (new File(path).exists()) {
            return path;
        }
        Bitmap bitmap = null;
        try {
            RequestBuilder<Bitmap> builder = Glide.with(view)
                    .asBitmap().load(url);
            FutureTarget<Bitmap> futureTarget = builder.submit(Target.SIZE_ORIGINAL,
                    Target.SIZE_ORIGINAL);

            bitmap = futureTarget.get();
        } catch (final Exception e) {
            logDebug("Utils", "glide load " + e);
        }
        // A second load with the same request is tried only when the first produced no bitmap.
        if (bitmap == null) {
            try {
                bitmap = Glide.with(view).asBitmap().load(url)
                        .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            } catch (final Exception e) {
                logDebug("Utils", "media tools" + e);
            }
        }
        if (bitmap == null) {
            return null;
        }

        try {
            FileOutputStream out = new FileOutputStream(path);
            boolean success = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            CommonUtils.closeQuietly(out);
            if (success) {
                return path;
            }
            // A failed compress deletes the partial file, so the existence check above won't
            // return it on a later call.
            new File(path).delete();
        } catch (Exception e) {
            logDebug("Utils", "save bitmap" + e);
        }
        return null;
    }

    public static void logInfoIfEnabled(String tag, String msgContent) {
        // Unlike logInfo, this writes straight to android.util.Log, and only when Debug.level
        // passes isSameOrLessThan(INFO). A null message is logged as noMsg.
        if (CommonWebView.writeLog && Debug.level.isSameOrLessThan(Debug.DebugLevel.INFO)) {
            Log.i(tag, msgContent == null ? "noMsg" : msgContent);
        }
    }

    /**
     * Opens a local file path in another app. From API 24 the path is wrapped in a FileProvider
     * URI and read permission is granted; on earlier versions a file URI is used. The MIME type
     * comes from the extension, and any exception, including a path the provider can't serve, is
     * printed and swallowed.
     */
    public static void openFile(String urls) {
        Application context = AppContext2.application;
        new File(urls);
        String authority = WebFileUtils.getFileProviderAuthority(context);

        try {
            String extension = CommonUtils.getFileExtension(urls);
            String type = "";
            if (!TextUtils.isEmpty(extension)) {
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);

            Uri uriForFile;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uriForFile = FileProvider.getUriForFile(AppContext2.application,
                        authority, new File(urls));

            } else {
                uriForFile = Uri.fromFile(new File(urls));
            }

            intent.setDataAndType(uriForFile, type);
            AppContext2.application.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openFileUri(String filePath, Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);

            String type = "";
            // From API 24 the given uri and the ContentResolver's type for it are used. On earlier
            // versions filePath is resolved under the external storage root and typed by its
            // extension.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, AppContext2.application.getContentResolver().getType(uri));

            } else {
                String extension = CommonUtils.getFileExtension(filePath);
                if (!TextUtils.isEmpty(extension)) {
                    type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                }
                intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), filePath)), type);
            }

            AppContext2.application.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unless CommonWebView.basicMode is set, the intent is pinned to the first package from
     * getSupportAppMarketPackageNames that can handle market links. Example: with the list A then
     * B where only B resolves, B is used. If starting that intent fails, the web store page for
     * the same package id is opened instead.
     */
    public static void openAppMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + packageName));
        if (!CommonWebView.basicMode) {
            List<ResolveInfo> resolveList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);
            for (String marketPackageName : CommonWebView.getSupportAppMarketPackageNames()) {
                boolean isMatchMarket = false;
                for (ResolveInfo resolve : resolveList) {
                    if (TextUtils.equals(resolve.activityInfo.packageName, marketPackageName)) {
                        isMatchMarket = true;
                        break;
                    }
                }

                if (isMatchMarket) {
                    intent.setPackage(marketPackageName);
                    break;
                }
            }
        }

        try {
            context.startActivity(intent);
            return;
        } catch (Exception e) {
        }


        try {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            logError("CommonWebView", e.toString(), e);
        }
    }

    public static void logDebug(String tag, String msgContent) {
        if (CommonWebView.writeLog) {
            Debug.debug(tag, msgContent, null);
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        // Above API 28 this returns true without checking; on older versions it asks
        // ContextCompat.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return true;
        } else {
            return hasPermission(context, permission);
        }
    }

    /**
     * The label resource id is cached in labelResId on the first call. A string resource is
     * returned when one exists; otherwise the PackageManager's label is used.
     */
    public static String getAppLabel(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        if (labelResId == 0) {
            labelResId = info.labelRes;
        }
        if (labelResId == 0) {
            return context.getPackageManager().getApplicationLabel(
                    context.getApplicationInfo()).toString();
        } else {
            return context.getString(labelResId);
        }
    }

    /**
     * Returns a file's byte length, or the recursive sum for a directory. A missing path counts as
     * 0, and so does a directory whose listFiles returns null.
     */
    public static long getFileSize(File f) {
        long size = 0;
        if (f.exists()) {
            if (f.isDirectory()) {
                File[] files = f.listFiles();
                if (files != null) {
                    for (File sub : files) {
                        size += getFileSize(sub);
                    }
                }
            } else {
                size = f.length();
            }
        }
        return size;
    }

    /**
     * With a Content-Disposition header, the platform's guess is returned untouched. Otherwise,
     * octet-stream responses are guessed with decodeBase64Default as the type, and a .bin name
     * becomes .apk; for example, setup.bin becomes setup.apk. String.replace changes every .bin
     * occurrence, not only the last one.
     */
    public static String guessFileName(String url, String contentDisposition, String mimeType) {
        if (!TextUtils.isEmpty(contentDisposition)) {
            return URLUtil.guessFileName(url, contentDisposition, mimeType);
        }
        String fileName;
        if ("application/octet-stream".equals(mimeType)) {
            fileName = URLUtil.guessFileName(url, null, decodeBase64Default());
        } else {
            fileName = URLUtil.guessFileName(url, null, mimeType);
        }
        if (fileName.endsWith(".bin")) {
            fileName = fileName.replace(".bin", ".apk");
        }

        return fileName;
    }

    public static String getChannelName() {
        // Maps the LanguageCompat code to a channel string. Codes without a case, such as 3 or 10,
        // fall to the default branch.
        int language = LanguageCompat.getCompatLanguage();
        String channel;
        switch (language) {
            case 1:
                channel = "";
                break;
            case 2:
                channel = "";
                break;
            case 4:
                channel = "";
                break;
            case 5:
                channel = "";
                break;
            case 6:
                channel = "";
                break;
            case 7:
                channel = "";
                break;
            case 8:
                channel = "";
                break;
            case 9:
                channel = "";
                break;
            case 11:
                channel = "";
                break;
            case 12:
                channel = "";
                break;
            case 13:
                channel = "";
                break;
            default:
                channel = "";
                break;
        }
        return channel;
    }

    /** The MIME type of an Android package. */
    public static String getApkMimeType() {
        return "application/vnd.android.package-archive";
    }

    /**
     * True only for a non-empty URL whose guessed name ends in .apk, ignoring letter case. A .bin
     * download without Content-Disposition also counts, because guessFileName renames it to .apk.
     */
    public static boolean isApkFile(String url, String contentDisposition, String mimetype) {
        if (!TextUtils.isEmpty(url)) {
            String name = guessFileName(url, contentDisposition, mimetype);
            if (!TextUtils.isEmpty(name) && name.toLowerCase().endsWith(".apk")) {
                return true;
            }
        }
        return false;
    }
}
