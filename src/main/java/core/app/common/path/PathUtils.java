package core.app.common.path;

import java.io.File;

import app.storage.StoragePaths;

/**
 * Folders for files the app makes and can make again, such as compressed videos.
 */
public final class PathUtils {

    public static final PathUtils INSTANCE = new PathUtils();

    /** The cache folder, under the app's storage root when isRoot is set; made when missing. */
    public final String getCacheDir(boolean isRoot) {
        // Without isRoot the path is the bare "/cache/"; with it, rootPath + "/cache/".
        String path = (isRoot ? StoragePaths.rootPath : "") + "/cache/";
        // The mkdirs result is ignored, and the path is returned either way.
        new File(path).mkdirs();
        return path;
    }
}
