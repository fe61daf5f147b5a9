/*
 * Starts an upload requested by a web page. In basic mode it replies 401001. Otherwise it reads
 * UploadFileParams and rejects a missing file with 404, or a file never selected for this web view
 * with 403. An accepted file is handed to UploadTaskManager, and the reply carries the task id. A
 * ProtocolException sends its own code; any other exception is reported as 500. All of the work
 * runs in execute, and isNeedProcessInterval returns false.
 */
package app.webview.upload;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.protocol.exception.ProtocolException;
import com.renvozo.webview.protocol.network.UploadFileParams;
import com.renvozo.webview.utils.UnProguard;

import java.util.ArrayList;

import kotlin.Pair;

import com.renvozo.account.util.CommonUtils;
import app.webview.CoroutineLauncher;
import app.web.bridge.FileStore;
import app.webview.protocol.action.HandlerMeta;
import app.webview.protocol.action.WebViewResult;
import app.webview.script.BaseScript2;

import kotlin.jvm.internal.Intrinsics;

public final class UploadFileProtocol2 extends BaseScript2 {

    public UploadFileProtocol2(Activity activity, CommonWebView commonWebView, Uri uri) {
        super(activity, commonWebView, uri);
        CommonUtils.checkArgumentsNotNull(activity, "activity", commonWebView, "commonWebView", uri, "protocolUri");
    }

    @Override
    public boolean execute() {
        if(CommonWebView.basicMode) {
            evaluateJavascript(new WebViewResult(getHandlerCode(),
                    new HandlerMeta(401001, "Disagree Privacy Policy", null, null, null, 28), null, 4));
            return true;
        }
        requestParamsByEvaluate(new ParamRequest(UploadFileParams.class) {
            @Override
            public void handleModel(UnProguard model) {
                UploadFileParams params = (UploadFileParams) model;
                Intrinsics.checkNotNullParameter(params, "model");
                CommonWebView commonWebView = getWebView();
                // Without a web view the request ends with no reply to the page.
                if(commonWebView == null) {
                    return;
                } else {
                    String filePath = params.getFilePath();
                    // An empty path is rejected before any file system check.
                    boolean isNotExistFile = filePath.length() == 0 || !CommonUtils.fileExists(filePath);
                    if(isNotExistFile) {
                        evaluateJavascript(new WebViewResult(getHandlerCode(),
                                new HandlerMeta(404, "file not found!",
                                        null, null, null, 28), params));
                    } else {
                        boolean selected;
                        // The first upload of a path moves it from this web view's list into
                        // selectedFiles. Later uploads of that path pass through the global set,
                        // whichever web view sends them.
                        synchronized(FileStore.lock) {
                            Intrinsics.checkNotNullParameter(commonWebView, "commonWebView");
                            Intrinsics.checkNotNullParameter(filePath, "filePath");
                            ArrayList<String> files = FileStore.webViewFiles.get(commonWebView);
                            if (files != null && files.remove(filePath)) {
                                FileStore.selectedFiles.add(filePath);
                                selected = true;
                            } else {
                                selected = FileStore.selectedFiles.contains(filePath);
                            }
                        }

                        if (!selected) {
                            evaluateJavascript(new WebViewResult(getHandlerCode(),
                                    new HandlerMeta(403, "file not selected!",
                                            null, null, null, 28), params));
                            return;
                        }

                        try {
                            if (false) {
                                throw (ProtocolException) null;
                            }
                            // enqueueUpload may replace the task id with a new UUID, so the id is
                            // read only after it returns.
                            UploadTaskManager.INSTANCE.enqueueUpload(params);
                            String taskId = params.getTaskId();
                            evaluateJavascript(new WebViewResult(getHandlerCode(), new HandlerMeta(0, "", params, null, null, 24),
                                    CoroutineLauncher.mapOf(new Pair<>("taskId", taskId))));
                        } catch (ProtocolException pe) {
                            evaluateJavascript(new WebViewResult(getHandlerCode(),
                                    new HandlerMeta(pe.getCode(), pe.getMessage(), params, null, null, 24), null, 4));
                        } catch (Exception e) {
                            // This also covers a handler failure that enqueueUpload rethrows after
                            // recycling the group.
                            evaluateJavascript(new WebViewResult(getHandlerCode(),
                                    new HandlerMeta(500, e.toString(), params, null, null, 24), null, 4));
                        }
                    }
                }
            }
        });
        return true;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }
}
