/*
 * Shared state and helpers for DownloadManager APK downloads. Three concurrent maps store URLs and
 * paths keyed by download id, and progress percentages keyed by URL; the polling task reads and
 * clears them. MD5 verification either opens or deletes a finished file. Two helpers build a file
 * name and a public Downloads path for it.
 */
package app.download2;

import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.ConcurrentHashMap;

import app.webh5.module.WebUtils;
import com.renvozo.account.util.CommonUtils;

public class DownloadUtils {

    public static ConcurrentHashMap<Long, String> downloadUrls = new ConcurrentHashMap<>();
    public static ConcurrentHashMap<Long, String> downloadPaths = new ConcurrentHashMap<>();
    public static ConcurrentHashMap<String, Integer> downloadProgress = new ConcurrentHashMap<>();

    /**
     * An empty or null md5 skips hashing and opens the file. Otherwise, any read or digest error
     * leaves the computed hash null, which fails the comparison and deletes the file.
     */
    public static void verifyApkAndInstall(String url, String md5, String filePath) {
        boolean isApkLegal = true;
        if (!TextUtils.isEmpty(md5)) {
            File file = new File(filePath);
            FileInputStream fis = null;
            StringBuilder sb = null;
            try {
                fis = new FileInputStream(file);
                MessageDigest md5Md = MessageDigest.getInstance("MD5");
                byte[] buffer = new byte[8192];
                int length;
                while ((length = fis.read(buffer)) != -1) {
                    md5Md.update(buffer, 0, length);
                }
                // BigInteger drops leading zeros, so a digest starting 0x0a gives only 31 hex
                // digits, and the loop pads it back to 32. The hex is lowercase and the comparison
                // is case-sensitive, so the expected md5 must be lowercase.
                BigInteger md5Bi = new BigInteger(1, md5Md.digest());
                sb = new StringBuilder(md5Bi.toString(16));
                while (sb.length() < 32) {
                    sb.insert(0, "0");
                }
            } catch (Exception e) {
                WebUtils.logInfo("MTWebView", e.getMessage());
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        WebUtils.logInfo("MTWebView", e.getMessage());
                    }
                }
            }
            String md5ByFile = sb != null ? sb.toString() : null;
            isApkLegal = TextUtils.equals(md5, md5ByFile);
            WebUtils.logInfo("DownloadApkHelper", "md5 = " + md5 + " md5ByFile = " + md5ByFile + " isApkLegal = " + isApkLegal);
        }
        if (isApkLegal) {
            WebUtils.openFile(filePath);
        } else {
            WebUtils.logWarning("DownloadApkHelper", "apk error url=" + url);
            CommonUtils.deletePath(filePath);
        }
    }

    /**
     * 根据url获取下载apk的文件名称
     */
    public static String fileNameFromUrl(String contentUrl) {
        String fileName = URLUtil.guessFileName(contentUrl, null, WebUtils.decodeBase64Default());
        if (fileName == null) {
            // Fallback name built from the URL's hash, e.g. a hashCode of -1 gives "ffffffff.apk".
            fileName = Integer.toHexString(contentUrl.hashCode()) + ".apk";
        }
        return fileName;
    }

    /**
     * 拼接出完整的文件路径
     *
     * @param fileName 文件名称
     * @return 保存到本地的文件的绝对路径
     */
    public static String downloadFilePath(String fileName) {
        // The result is the public Downloads directory path, the platform separator and the name,
        // joined by CommonUtils.
        String folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        return CommonUtils.newBuilderWithTwoStrings(new StringBuilder().append(folderPath),
                File.separator,
                fileName
        );
    }
}
