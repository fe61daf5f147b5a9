package cache.callback;

/**
 * Callback pair for submitting and withdrawing a FileDownloadTask.
 */
public interface DownloadTaskHandler {

    void remove(app.cache.download.FileDownloadTask task);

    void submit(app.cache.download.FileDownloadTask task);
}
