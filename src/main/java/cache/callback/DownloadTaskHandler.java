/*
 * Declares submit and remove for FileRequest tasks.
 */
package cache.callback;

public interface DownloadTaskHandler {

    void remove(lib.media.video.cache.task.FileRequest task);

    void submit(lib.media.video.cache.task.FileRequest task);
}
