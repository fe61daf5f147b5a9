package app.pay.sdk;

/**
 * Told when a pay API request starts (with the task's tag, its loading text) and when it ends.
 */
public interface RequestProgressListener {
    void onRequestStart(String tag);

    /**
     * Called when the request ends, whether it succeeded or failed.
     */
    void onRequestFinish();
}
