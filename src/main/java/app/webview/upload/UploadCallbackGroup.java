/*
 * Groups every TaskCallback waiting on one upload key and serves as the four-argument completion
 * function passed to the upload handler. invoke stores the result and recycles the group in
 * UploadTaskManager when the result is not a success. It then dispatches the result to each
 * member. addCallback lets a task join later, replaying the stored result if the upload has
 * finished. Both lists change under the group's own monitor.
 */
package app.webview.upload;

import com.renvozo.webview.protocol.network.TaskCallback;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;

public final class UploadCallbackGroup implements Function4 {
    public final ArrayList<TaskCallback> callbacks;
    public boolean done;
    public final String key;
    public int code;
    public long totalBytes;
    public int httpStatus;
    public String message;
    public final ArrayList<String> taskIds;

    public UploadCallbackGroup(String key, TaskCallback taskCallback) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(taskCallback, "taskCallback");
        this.key = key;
        // The status reads 200 until a result arrives.
        this.httpStatus = 200;
        this.callbacks = CollectionsKt.arrayListOf(new TaskCallback[]{taskCallback});
        this.taskIds = CollectionsKt.arrayListOf(new String[]{taskCallback.getTaskId()});
    }

    /**
     * A callback joining after completion gets the stored result at once; equal callbacks are not
     * added twice.
     */
    public final synchronized void addCallback(TaskCallback uploadCallback) {
        Intrinsics.checkNotNullParameter(uploadCallback, "uploadCallback");
        if(done) {
            uploadCallback.dispatch(this.code, this.totalBytes, this.httpStatus, this.message);
        }

        if(!this.callbacks.contains(uploadCallback)) {
            this.callbacks.add(uploadCallback);
            this.taskIds.add(uploadCallback.getTaskId());
        }
    }

    /**
     * Process the response
     */
    @Override
    public Object invoke(Object rawCode, Object rawTotalBytes, Object rawStatus, Object rawMessage) {
        // A result is a success only when the first argument is 0 and message is null. For
        // example, (0, 1024, 200, null) keeps the group, while (500, 0, 500, "timeout") recycles
        // it.
        int httpStatus = ((Number) rawCode).intValue();
        long totalBytes = ((Number) rawTotalBytes).longValue();
        int statusCode = ((Number) rawStatus).intValue();
        String message = (String) rawMessage;

        // not success response, recycle upload tasks
        if(httpStatus != 0 || message != null) {
            // Recycling removes the group from groupsByKey before dispatch, so a new enqueue with
            // this key starts a fresh upload rather than joining a failed one.
            UploadTaskManager.INSTANCE.recycleGroup(this.key);
        }

        this.code = httpStatus;
        this.totalBytes = totalBytes;
        this.httpStatus = statusCode;
        this.message = message;
        // done is set last, after the result fields it guards for addCallback.
        this.done = true;
        synchronized(this){
            // Forward the same result to every callback of the group
            Iterator<TaskCallback> iterator = this.callbacks.iterator();
            while(iterator.hasNext()) {
                iterator.next().dispatch(httpStatus, totalBytes, statusCode, message);
            }
        }

        return Unit.INSTANCE;
    }
}
