/*
 * Tracks upload tasks in three static maps shared with the abort handler and with
 * UploadCallbackGroup: pending callbacks by task id, groups by upload key, and an LRU of 100
 * recycled callbacks. enqueueUpload reuses or creates a task's callback. It then either joins the
 * existing group for the key or creates a group and starts one upload with that group as its
 * completion. recycleGroup removes a group and moves its still-pending callbacks to the cache.
 * Both methods lock INSTANCE.
 */
package app.webview.upload;

import android.util.LruCache;

import com.renvozo.webview.protocol.network.TaskCallback;
import com.renvozo.webview.protocol.network.UploadFileParams;

import java.util.HashMap;
import java.util.UUID;

import app.webview.callback.DefaultProtocolHandlers;
import app.webview.callback.UploadProtocolHandler;

import kotlin.jvm.internal.Intrinsics;

public final class UploadTaskManager {
    public final static UploadTaskManager INSTANCE = new UploadTaskManager();

    // Callbacks of recycled groups, keyed by task id.
    public final static LruCache<String, TaskCallback> callbackCache = new LruCache(100);

    public final static HashMap<String, UploadCallbackGroup> groupsByKey = new HashMap();

    // Callbacks of running upload tasks, keyed by task id.
    public final static HashMap<String, TaskCallback> pendingCallbacks = new HashMap();

    public final synchronized void recycleGroup(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        UploadCallbackGroup group = groupsByKey.remove(key);
        if(group != null) {
            // Tasks already aborted are no longer pending and are skipped.
            for (String taskId : group.taskIds) {
                TaskCallback callback = pendingCallbacks.remove(taskId);
                if (callback != null) {
                    // When 100 entries are cached, LruCache evicts the least recently used one.
                    callbackCache.put(taskId, callback);
                }
            }
        }
    }

    public final void enqueueUpload(UploadFileParams uploadFileParams) throws Exception {
        synchronized(this) {
            Intrinsics.checkNotNullParameter(uploadFileParams, "uploadFileParams");
            // A task id that is already pending reuses its callback and keeps its id.
            TaskCallback taskCallback = pendingCallbacks.get(uploadFileParams.getTaskId());
            if(taskCallback == null) {
                // Any other id from the page, including one that is unknown, is replaced by a
                // fresh UUID.
                String taskId = UUID.randomUUID().toString();
                Intrinsics.checkNotNullExpressionValue(taskId, "randomUUID().toString()");
                uploadFileParams.setTaskId(taskId);
                taskCallback = new TaskCallback(uploadFileParams);
                pendingCallbacks.put(uploadFileParams.getTaskId(), taskCallback);
            }
            UploadCallbackGroup group = groupsByKey.get(uploadFileParams.getKey());
            // While a group exists for a key, further requests only join it, so the handler is
            // called once per key.
            if (group != null) {
                group.addCallback(taskCallback);
            } else {
                group = new UploadCallbackGroup(uploadFileParams.getKey(), taskCallback);
                groupsByKey.put(uploadFileParams.getKey(), group);
                UploadProtocolHandler handler = DefaultProtocolHandlers.uploadHandler;
                try {
                    // This call runs while the monitor is held. If the handler completes at once
                    // and the group recycles itself, the nested recycleGroup call re-enters the
                    // same monitor, which Java allows.
                    handler.uploadFile(uploadFileParams.getAppKey(), uploadFileParams.getFilePath(),
                            uploadFileParams.getType(), uploadFileParams.getExtension(), group);
                } catch (Exception e) {
                    // An upload that could not start leaves no group for the next try to join.
                    recycleGroup(uploadFileParams.getKey());
                    throw e;
                }
            }
        }
    }
}
