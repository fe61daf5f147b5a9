/*
 * Client entry point that builds upload beans and calls and hands them to one process-wide
 * UploadDispatcher. The constructor fixes the handler order used by every PuffCall it creates.
 * newPuffOption gives each bean its own option copy through a Parcel round trip. cancelAll flags
 * this client's waiting and running calls, and preloadTokens queues a command call. getTag, the
 * hash code as text, keys this client's work in the dispatcher.
 */
package app.upload2;

import android.os.Parcel;

import app.upload.chain.CommandFile;
import app.upload.chain.Handler2;
import app.upload.chain.RetryHandler;
import app.upload.chain.TokenHandler;
import app.upload.chain.TokenSortHandler;
import app.upload.chain.UploadHandler;
import app.upload.chain.UploaderSelectHandler;
import puff.log.PuffLogger;

import com.renvozo.puff.Puff;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Uploader extends Puff {

    public final UploadConfig config;
    public UploadDispatcher scheduler;

    public final List<Handler2> interceptors = new LinkedList<Handler2>();

    public Uploader(UploadConfig config) {
        this.config = config;
        synchronized (this) {
            // Double-checked creation of the shared dispatcher; the inner lock on the class means
            // two clients built at the same time end up with the same instance.
            if (UploadDispatcher.instance == null) {
                synchronized (UploadDispatcher.class) {
                    if (UploadDispatcher.instance == null) {
                        UploadDispatcher.instance = new UploadDispatcher();
                    }
                }
            }

            this.scheduler = UploadDispatcher.instance;
        }
        buildInterceptors();
    }

    @Override
    public void cancelAll() {
        PuffLogger.debug("业务方触发取消当前所有的上传任务！");
        // Only marks calls as cancelled; no call is removed from either queue here.
        if (this.scheduler != null) {
            String tag = getTag();
            TaskQueue dynamicWorker = this.scheduler.worker;
            // Without a shared worker, each client has its own queue under its tag. With one, all
            // clients share that queue and calls are matched by their uploader's tag.
            if (dynamicWorker == null) {
                TaskQueue worker = scheduler.queues.get(tag);
                if (worker != null) {
                    synchronized (worker) {
                        for (PuffCall call : worker.waitingQueue) {
                            call.cancel = true;
                        }

                        for (PuffCall call : worker.runningQueue) {
                            call.cancel = true;
                        }
                    }
                }
            } else {
                synchronized (dynamicWorker) {
                    for (PuffCall call : dynamicWorker.runningQueue) {
                        if (tag.equals(call.uploader.getTag())) {
                            call.cancel = true;
                        }
                    }

                    for (PuffCall call : dynamicWorker.waitingQueue) {
                        if (tag.equals(call.uploader.getTag())) {
                            call.cancel = true;
                        }
                    }
                }
            }
        }
    }

    @Override
    public PuffBean newPuffBean(String modulePath, String filePath) {
        return new PuffBean(modulePath, filePath, null, this.newPuffOption());

    }

    @Override
    public PuffOption newPuffOption() {
        PuffOption option = config.puffOption;
        // 经 Parcel 拷贝一份配置，tags 和 headers 不拷贝
        Parcel parcel = Parcel.obtain();
        option.writeToParcel(parcel, 0);
        // Rewinds the Parcel to its start so the constructor reads what was just written.
        parcel.setDataPosition(0);
        PuffOption clone = new PuffOption(parcel);
        parcel.recycle();
        // The listener does not go through the Parcel, so the clone shares it by reference.
        clone.listener = option.listener;
        return clone;
    }

    @Override
    public void preloadTokens(String tag, FileType fileType, String fileExt) {
        // The file name is a placeholder whose only varying part is the requested extension.
        String fileName = String.format("xxxxx.%s", fileExt);
        PuffOption option = this.newPuffOption();
        option.isDebug = true;
        CommandFile commandFile = new CommandFile(tag, fileName, fileType, option);
        PuffLogger.debugFormat("提交上传任务: %s", commandFile);
        PuffCall call = new PuffCall(this, commandFile);
        // Stamped before queueing so that execute keeps this start time.
        call.uploadStatics.uploadStartTimeMillis = System.currentTimeMillis();
        call.puffCallback.next = null;
        // Stored as failOverHandler; TaskRunnable clears it once the call finishes.
        call.uploadStatics.failOverHandler = call.puffCallback;
        synchronized (this) {
            this.scheduler.enqueue(call, this.getTag());
        }
    }

    public String getTag() {
        return String.valueOf(hashCode());
    }

    /**
     * 组合各个切面，构建整体的切面流程
     */
    public List<Handler2> buildInterceptors() {
        interceptors.add(new RetryHandler());
        interceptors.add(new TokenHandler());
        interceptors.add(new TokenSortHandler());
        interceptors.add(new UploaderSelectHandler());
        interceptors.add(new UploadHandler());
        return interceptors;
    }

    @Override
    public List<Handler2> copyInterceptors() {
        // Returns a copy, so callers can change it without affecting this client's list.
        return new ArrayList<>(interceptors);
    }

    @Override
    public Puff.Call newCall(PuffBean bean) {
        PuffLogger.debugFormat("提交上传任务: %s", bean);
        return new PuffCall(this, bean);
    }

    @Override
    public PuffBean newPuffBean(String modulePath, String filePath,
                                FileType fileType) {
        return new PuffBean(modulePath, filePath, fileType, this.newPuffOption());
    }
}
