/*
 * Store whose put methods return this without touching data or dirty, so queueIdle never finds
 * anything to save. The constructor attaches a FileWatcher for MODIFY events to the FileStorage
 * and makes this object its ReloadListener.
 */
package app.storage2;

import android.os.FileObserver;

import sdk.library.stats.base.core.FileStorage;
import sdk.library.stats.base.core.FileWatcher;

public class ReadOnlyStorage extends AbstractStorage implements FileStorage.ReloadListener {
    public ReadOnlyStorage(FileStorage file) {
        super(file);
        // Guarded by the observer field, so a FileStorage gets one watcher, and only the first
        // ReadOnlyStorage built on that object becomes its listener.
        if (file.observer == null) {
            file.listener = this;
            FileObserver fileObserver = new FileWatcher(file, file.file.getAbsolutePath(), FileObserver.MODIFY);
            fileObserver.startWatching();
            file.observer = fileObserver;
        }
    }

    /*------------------------------------Override Middlewares------------------------------------*/

    @Override
    public StorageEditor putString(String key, String value) {
        return this;
    }

    @Override
    public StorageEditor putBoolean(String key, boolean value) {
        return this;
    }

    @Override
    public StorageEditor putInt(String key, int value) {
        return this;
    }

    @Override
    public StorageEditor putLong(String key, long value) {
        return this;
    }
}
