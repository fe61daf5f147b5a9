/*
 * Finishes a save-video request once the storage permission prompt returns. If permission was
 * granted, a network src is downloaded through the shared download manager, and a pending task for
 * the same URL is reused. A local file outside app-private storage is instead copied to a new
 * video path. If permission was denied, a permission dialog is shown and the page gets 403. Every
 * outcome replies through the protocol's evaluateJavascript with its handler code, except the
 * download path, whose reply is left to StartDownloadCallback.
 */
package app.webview.video;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.URLUtil;
import android.webkit.WebView;

import app.web.bridge.FileStore;
import app.webview.CoroutineLauncher;
import app.webview.callback.MediaChooseProvider;
import app.download2.DownloadTask;
import app.webview.permission.PermissionBean;
import app.webview.permission.PermissionDialogFragment;
import app.webview.permission.PermissionRequestFragment;
import app.webview.protocol.action.HandlerMeta;
import app.webview.protocol.action.WebViewResult;

import com.renvozo.webview.core.CommonWebView;
import app.download2.DownloadTaskKt;
import com.renvozo.webview.download.MTWebViewDownloadManager;
import com.renvozo.webview.download.VideoDownloadCallback;
import com.renvozo.webview.protocol.video.SaveVideoProtocol;
import com.renvozo.webview.protocol.video.StartDownloadCallback;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import androidx.fragment.app.FragmentActivity;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

public final class SaveVideoPermissionCallback implements PermissionRequestFragment.PermissionCallback {

    /**
     * These are captured when the permission request is made, so onResult can complete it later.
     * The activity only hosts the denial dialog.
     */
    public final SaveVideoProtocol protocol;
    public final CommonWebView webView;
    public final SaveVideoProtocol.RequestParams params;
    public final FragmentActivity activity;

    public SaveVideoPermissionCallback(SaveVideoProtocol protocol,
            CommonWebView webView,
            SaveVideoProtocol.RequestParams params,
            FragmentActivity activity) {
        this.protocol = protocol;
        this.webView = webView;
        this.params = params;
        this.activity = activity;
    }

    @Override
    public void onResult(List<PermissionBean> permissions,
            int[] grantResults) {
        try {
            Intrinsics.checkNotNullParameter(permissions, "permissions");
            Intrinsics.checkNotNullParameter(grantResults, "grantResults");

            //1、通过 -> start download / save file
            //2、拒绝 -> showDialog
            if (true ^ (grantResults.length == 0) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Only the first grant result decides the branch. An empty grantResults array, as
                // Android delivers when the request is cancelled, falls through to the denial
                // branch.
                SaveVideoProtocol protocol = this.protocol;
                WebView webView = this.webView;
                SaveVideoProtocol.RequestParams params = this.params;

                // Only http and https URLs take the download path. Anything else is treated as a
                // local file path.
                if (URLUtil.isNetworkUrl(params.getSrc())) {
                    {
                        MTWebViewDownloadManager manager = MTWebViewDownloadManager.INSTANCE;
                        Context context = webView.getContext();
                        Intrinsics.checkNotNullExpressionValue(context, "webView.context");
                        String src = params.getSrc();
                        StartDownloadCallback block = new StartDownloadCallback(protocol);
                        // Holding the manager's lock makes the lookup in pendingDownloads and the
                        // put below one atomic step, so two saves of the same URL cannot both
                        // create a task.
                        synchronized (manager) {
                            Intrinsics.checkNotNullParameter(context, "context");
                            Intrinsics.checkNotNullParameter(src, "url");
                            Intrinsics.checkNotNullParameter(block, "block");

                            // Are there any task containing the same url in the task queue?
                            DownloadTask task = MTWebViewDownloadManager.pendingDownloads.get(src);
                            // The first request for a URL builds a task from the application
                            // context rather than the web view's context, and shares the manager's
                            // httpClient.
                            if (task == null) {
                                // task is null, add this task
                                {
                                    Context applicationContext = context.getApplicationContext();
                                    Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
                                    DownloadTask task1 = new DownloadTask(applicationContext,
                                            src,
                                            MTWebViewDownloadManager.httpClient);
                                    {
                                        // The first caller's block is wrapped in
                                        // VideoDownloadCallback together with the manager and the
                                        // URL. Later callers for the same URL are added as the
                                        // bare block instead.
                                        VideoDownloadCallback downloadCallback = new VideoDownloadCallback(
                                                manager,
                                                block,
                                                src
                                        );
                                        // The listeners list is always changed under the task's
                                        // own lock, both here and when attaching to an existing
                                        // task.
                                        synchronized (task1) {
                                            Intrinsics.checkNotNullParameter(downloadCallback, "callback");
                                            task1.listeners.add(downloadCallback);
                                        }
                                    }
                                    // The task is registered before the download starts, so any
                                    // later request for the same URL attaches to it and does not
                                    // start a second download.
                                    MTWebViewDownloadManager.pendingDownloads.put(src, task1);
                                    DownloadTaskKt.startDownload(task1);
                                }
                            } else {
                                // task is not null, attach to this task
                                {
                                    // Attaching only adds a listener. The running download is
                                    // shared and no new request is made.
                                    synchronized (task) {
                                        Intrinsics.checkNotNullParameter(block, "callback");
                                        task.listeners.add(block);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    String src = params.getSrc();
                    File file = new File(src);
                    // The file must exist and must not be app-private according to FileStore.
                    // Otherwise the page gets 500 with the params echoed back.
                    if (file.exists() && !FileStore.isAppPrivateFile(webView, file.getPath())) {
                        MediaChooseProvider provider = protocol.getAppCommandScriptListener();
                        // The provider derives the destination from the source path and mime type.
                        // saveStreamToFile then copies the stream and returns the new path, or
                        // null if the save fails.
                        String outputFilePath = provider.createVideoFilePath(webView.getContext(),
                                params.getSrc(), params.getMimeType());
                        FileInputStream stream = new FileInputStream(file);
                        String newFilePath = CoroutineLauncher.saveStreamToFile(stream,
                                webView.getContext(),
                                outputFilePath,
                                params.getMimeType());

                        if (!(newFilePath == null)) {
                            {
                                String code = protocol.getHandlerCode();
                                Intrinsics.checkNotNullExpressionValue(code, "handlerCode");

                                // On success the reply carries code 0 and a data map with the
                                // single key path set to the saved file's location.
                                protocol.evaluateJavascript(new WebViewResult(
                                        code,
                                        new HandlerMeta(0, null, null, null, null, 31),
                                        CoroutineLauncher.mapOf(new Pair<>("path", newFilePath))
                                ));
                            }
                        } else {
                            {
                                String code = protocol.getHandlerCode();
                                Intrinsics.checkNotNullExpressionValue(code, "handlerCode");

                                protocol.evaluateJavascript(new WebViewResult(
                                        code,
                                        new HandlerMeta(500, "保存失败", null, null, null, 28),
                                        null, 4
                                ));
                            }
                        }
                    } else {
                        {
                            String code = protocol.getHandlerCode();
                            Intrinsics.checkNotNullExpressionValue(code, "handlerCode");

                            protocol.evaluateJavascript(new WebViewResult(
                                    code,
                                    new HandlerMeta(500, "invalid url ", params, null, null, 24),
                                    null, 4
                            ));
                        }
                    }
                }
            } else {
                // The dialog is shown and the page also gets a 403 reply, so the script does not
                // wait forever for a result.
                new PermissionDialogFragment(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .show(this.activity.getSupportFragmentManager(), "PermissionDeniedFragment");

                SaveVideoProtocol protocol = this.protocol;
                String code = protocol.getHandlerCode();
                Intrinsics.checkNotNullExpressionValue(code, "handlerCode");
                protocol.evaluateJavascript(new WebViewResult(
                        code,
                        new HandlerMeta(403, "permission denied", params, null, null, 24),
                        null, 4
                ));
            }
        } catch (Throwable thrown) {
            // Any throwable, including checked ones such as FileNotFoundException from
            // FileInputStream, is rethrown unchanged. No reply is sent to the page from this
            // catch.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic casts are erased at runtime, so the original throwable is thrown as is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
