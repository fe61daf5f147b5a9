/*
 * FileObserver that ignores the event type and path. On any event where the file time differs from
 * the stored one, it schedules the storage's reloadTask.
 */
package sdk.library.stats.base.core;

import android.os.FileObserver;

import sdk.library.stats.base.core.thread.TaskExecutor;
import sdk.library.stats.base.core.thread.TaskThreads;

/**
 * @see FileStorage<br>
 *  文件监听，读取数据到内存中
 */
public class FileWatcher extends FileObserver {
    public final FileStorage storage;

    public FileWatcher(FileStorage storage, String path, int mask) {
        super(path, mask);
        this.storage = storage;
    }

    @Override
    public void onEvent(int event, String path) {
        if ((storage.lastModified != storage.file.lastModified())) {
            // 文件有变化时安排重新加载
            TaskExecutor thread = TaskThreads.executor;
            thread.post(storage.reloadTask);
            // The second run, 3 s later, reloads again only if the file time changed after the
            // first run.
            thread.postDelayed(storage.reloadTask, 3000L);
        }
    }
}
