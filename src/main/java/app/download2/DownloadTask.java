/*
 * Holds one OkHttp download of a URL: its context, client, a temp file named from a digest of the
 * URL plus ".tmp" and resolved through FileStore, and the listeners that receive (progress, url,
 * filePath) updates.
 */
package app.download2;

import android.content.Context;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import okhttp3.OkHttpClient;

import app.web.bridge.FileStore;
import app.webh5.module.WebFileUtils;

/**
 * 下载实体对象
 */
public final class DownloadTask {

    public final Context context;
    public final String url;
    public final OkHttpClient okHttpClient;
    public final String tempFilePath;
    public final ArrayList<Function3<Integer, String, String, Unit>> listeners = new ArrayList<>();

    /**
     * 通知所有监听者下载进度
     */
    public final void notifyListeners(int progress, String url, String filePath) {
        // Listeners run on the caller's thread while this task's monitor is held, so code that
        // adds or removes listeners should lock the same object to avoid concurrent modification.
        synchronized (this) {
            for (Function3<Integer, String, String, Unit> listener : this.listeners) {
                listener.invoke(progress, url, filePath);
            }
        }
    }

    public DownloadTask(Context context, String url, OkHttpClient okHttpClient) {
        this.context = context;
        this.url = url;
        this.okHttpClient = okHttpClient;
        String urlDigest = WebFileUtils.digestString(url);
        this.tempFilePath = FileStore.instance.resolvePath(null, urlDigest + ".tmp");
    }
}
