package app.cache.listener;

import java.io.File;

/**
 * Callback for files being added to or removed from the cache.
 */
public interface FileCacheListener {
    void onFileAdded(File file);

    void onFileRemoved(File file);
}
