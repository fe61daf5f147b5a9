package app.download2;

/**
 * Notified by DownloadHelper once a download has been queued with the system download manager.
 */
public interface DownloadCallback {

    /**
     * 下载已经开始
     *
     * @param downloadUrl 下载链接
     * @param filePath    目标文件保存路径
     */
    void onDownloadStarted(String downloadUrl, String filePath);
}
