package app.cache.config2;

import app.cache.listener.FileCacheListener;
import app.video.socket.FileNameGenerator;

import java.io.File;

public final class CacheDirectory {

    public FileCacheListener targetInfo;

    public FileNameGenerator sourceInfo;

    /**
     * Delegates to targetInfo, so targetInfo must be set before this is called or it throws.
     */
    public final File getCacheDir() {
        return targetInfo.getCacheDir();
    }
}
