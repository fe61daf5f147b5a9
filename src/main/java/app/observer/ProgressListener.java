package app.observer;

/**
 * 事件入库后的通知：flag 表示触发的类型（如 103 表示要求立即上报）。
 */
public interface ProgressListener {
    /**
     * flag is the trigger type, such as 103 for an immediate upload.
     */
    void onProgress(int flag);
}
