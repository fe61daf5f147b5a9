/*
 * Helpers for file identity and sharing. They produce MD5-based base-36 names for strings and
 * content URIs, a timestamped JPEG path under the cache DCIM folder, and URIs for files. From API
 * 24 on, those URIs are built through a FileProvider whose authority is looked up once from the
 * app's registered providers and kept in a static field.
 */
package app.webh5.module;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import app.support.context.AppContext2;
import com.renvozo.account.util.CommonUtils;
import com.renvozo.webview.core.CommonWebView;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class WebFileUtils {
    /**
     * Filled lazily by getFileProviderAuthority under the class lock and reused by every later
     * call.
     */
    public static String fileProviderAuthority;

    /**
     * 计算出digest的abs，然后转为36进制字符串
     */
    public static String digestString(String key) {
        byte[] digest = null;
        // getBytes uses the platform default charset, so the name of a non-ASCII key depends on
        // that charset.
        byte[] data = key.getBytes();
        try {
            MessageDigest md;
            md = MessageDigest.getInstance("MD5");
            md.update(data);
            digest = md.digest();
        } catch (NoSuchAlgorithmException e) {
            WebUtils.logError("CommonWebView", e.toString(), e);
        }
        // The 16-byte digest is read as a signed two's-complement number, made non-negative with
        // abs(), and written in base 36 using digits 0-9 and a-z, which gives at most 25
        // characters.
        return new BigInteger(digest).abs().toString(36);
    }

    /**
     * 创建图片需要存储的path
     */
    public static String createImageFilePath() {
        String directory = Environment.DIRECTORY_DCIM;
        String separator = File.separator;
        String dirPath = CommonUtils.getCachePath(AppContext2.application) + separator + directory;
        if (!CommonUtils.isExternalPathExist(dirPath)) {
            //如果照片路径不存在，我们提前新建该path
            CommonUtils.createDirectory(dirPath);
        }
        // Example result: the cache path, then /DCIM/IMG_, then the current milliseconds and .jpg.
        // Two calls in the same millisecond return the same path.
        StringBuilder path = new StringBuilder().append(dirPath).append(separator).append("IMG_");
        path.append(System.currentTimeMillis()).append(".").append("jpg");
        return path.toString();
    }

    public static Uri getFileUri(CommonWebView commonWebView, File file) {
        Uri imageUri;
        // Above API 23 a FileProvider content URI is built. The web view's own authority is
        // preferred, and the app-wide lookup is used only when it is empty. An empty result from
        // both is logged as a warning.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            String authority = commonWebView.getFileProviderAuthority();
            if (TextUtils.isEmpty(authority)) {
                synchronized (WebFileUtils.class) {
                    authority = getFileProviderAuthority(commonWebView.getContext());
                }
            }
            if (TextUtils.isEmpty(authority)) {
                WebUtils.logWarning("CommonWebView", "We can't find fileProvider !!!!");
            }
            imageUri = FileProvider.getUriForFile(commonWebView.getContext(), authority, file);
        } else {
            imageUri = Uri.fromFile(file);
        }
        return imageUri;
    }

    /**
     * Synchronized, and the provider query runs only while the cached value is null.
     */
    public static synchronized String getFileProviderAuthority(Context context) {
        if (fileProviderAuthority == null) {
            String processName = context.getApplicationInfo().processName;
            List<ProviderInfo> providers = context.getPackageManager().
                    queryContentProviders(processName, Process.myUid(), PackageManager.GET_META_DATA);
            for (ProviderInfo provider : providers) {
                if (provider == null) {
                    continue;
                }
                // Both the support-library and the AndroidX FileProvider class count. A provider
                // whose authority is the package name plus .fileProvider stops the scan; otherwise
                // the last matching provider is kept. Example: for package com.x with providers
                // a.files then com.x.fileProvider, the second is returned.
                if ("android.support.v4.content.FileProvider".equals(provider.name) ||
                        "androidx.core.content.FileProvider".equals(provider.name)) {
                    fileProviderAuthority = provider.authority;
                    if (fileProviderAuthority.equals(context.getPackageName() + ".fileProvider")) {
                        break;
                    }
                }
            }
            if (fileProviderAuthority == null) {
                //当本来没有 fileprovider时，我们可以避免重新查询
                fileProviderAuthority = "";
            }
        }
        return fileProviderAuthority;
    }

    /**
     * Hashes the whole stream in 8 KB chunks and formats the result like digestString. Any
     * failure, including a URI that can't be opened, is logged and returns null, and the stream is
     * closed quietly in every case.
     */
    public static String digestUri(ContentResolver resolver, Uri uri) {
        String digest = null;
        InputStream inputStream = null;
        try {
            inputStream = resolver.openInputStream(uri);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int readLength;
            while ((readLength = inputStream.read(buffer)) != -1) {
                md.update(buffer, 0, readLength);
            }
            digest = new BigInteger(md.digest()).abs().toString(36);
        } catch (Exception e) {
            WebUtils.logError("CommonWebView", e.toString(), e);
        } finally {
            CommonUtils.closeQuietly(inputStream);
        }
        return digest;
    }
}
