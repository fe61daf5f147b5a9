package app.cache.config2;

import app.cache.listener.FileCacheListener;
import app.video.socket.FileNameGenerator;

import java.io.File;

public final class CacheDirectory {

    public FileCacheListener fileCacheListener;

    public FileNameGenerator fileNameGenerator;

    /**
     * Delegates to fileCacheListener, so fileCacheListener must be set before this is called or it throws.
     */
    public final File getCacheDir() {
        return fileCacheListener.getCacheDir();
    }
}
