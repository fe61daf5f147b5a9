/*
 * Handles a web page's request to cancel an upload task. execute only returns true, and all of the
 * work runs in isNeedProcessInterval. In basic mode it replies 401001 at once. Otherwise it reads
 * UploadFileParams from the page and, under UploadTaskManager's monitor, drops the task id from
 * both the pending map and the recycled cache. If the task was pending, it cancels the task and
 * detaches it from its upload group, removing the group once the group is empty. It then replies
 * success or 404.
 */
package app.webview.upload;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.protocol.network.TaskCallback;
import com.renvozo.webview.protocol.network.UploadFileParams;
import com.renvozo.webview.utils.UnProguard;

import com.renvozo.account.util.CommonUtils;
import app.webview.protocol.action.HandlerMeta;
import app.webview.protocol.action.WebViewResult;
import app.webview.script.BaseScript2;

import kotlin.jvm.internal.Intrinsics;

public final class AbortUploadProtocol extends BaseScript2 {

    public AbortUploadProtocol(Activity activity, CommonWebView commonWebView, Uri uri) {
        super(activity, commonWebView, uri);
        CommonUtils.checkArgumentsNotNull(activity, "activity", commonWebView, "commonWebView", uri, "protocolUri");
    }

    @Override
    public boolean execute() {
        return true;
    }

    // The abort request is handled here; execute() does nothing.
    @Override
    public boolean isNeedProcessInterval() {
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
                boolean success = false;
                // Locking INSTANCE uses the same monitor as recycleGroup and enqueueUpload, so an
                // abort cannot interleave with a new enqueue or a recycle.
                synchronized(UploadTaskManager.INSTANCE) {
                    Intrinsics.checkNotNullParameter(params, "model");
                    // The cache entry is dropped whether or not the task is still pending.
                    UploadTaskManager.callbackCache.remove(params.getTaskId());
                    // Only a pending task counts as aborted; one whose group was already recycled
                    // sits only in the cache and gets the 404 reply.
                    TaskCallback taskCallback = UploadTaskManager.pendingCallbacks.remove(params.getTaskId());
                    if (taskCallback != null) {
                        success = true;

                        taskCallback.cancel();

                        UploadFileParams callbackParams = taskCallback.getParams();
                        // The group is found by the key of the callback's own params, which were
                        // stored when the task was enqueued.
                        UploadCallbackGroup group = UploadTaskManager.groupsByKey.get(callbackParams.getKey());
                        if (group != null) {
                            Intrinsics.checkNotNullParameter(taskCallback, "uploadCallback");
                            boolean empty;
                            // The group lists change and are read under the group's own monitor,
                            // which addCallback and invoke hold while touching them.
                            synchronized (group) {
                                group.callbacks.remove(taskCallback);
                                group.taskIds.remove(taskCallback.getTaskId());
                                empty = group.callbacks.isEmpty();
                            }
                            // Once its last callback leaves, the group is removed, so a later
                            // upload with the same key starts a new upload instead of joining a
                            // cancelled one.
                            if (empty) {
                                UploadTaskManager.groupsByKey.remove(callbackParams.getKey());
                                String appKey = callbackParams.getAppKey();
                                String filePath = callbackParams.getFilePath();
                                Intrinsics.checkNotNullParameter(appKey, "appKey");
                                Intrinsics.checkNotNullParameter(filePath, "filePath");
                            }
                        }
                    }
                }

                // The reply is sent after both locks are released.
                if (success) {
                    evaluateJavascript(new WebViewResult(getHandlerCode(),
                            new HandlerMeta(0, "success", null, null, null, 29), null, 4));
                } else {
                    evaluateJavascript(new WebViewResult(getHandlerCode(),
                            new HandlerMeta(404, "Abort Not Exist Upload Task", null, null, null, 28), null, 4));
                }
            }
        });
        return true;
    }
}
