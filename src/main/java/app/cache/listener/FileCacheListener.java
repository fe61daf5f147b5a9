package app.cache.listener;

import java.io.File;

/**
 * Callback for files being added to or removed from the cache.
 */
public interface FileCacheListener {
    /** The directory that the cache files live in. */
    File getCacheDir();

    void onFileAdded(File file);

    void onFileRemoved(File file);
}
