/*
 * Hands out file paths in the web views' media folder, remembers which paths belong to which view,
 * and decides whether a path a page names may be read. The four static names all point to the one
 * instance, which is also the lock that guards both collections. The static helpers simply forward
 * to the instance methods. Views are held weakly, so when a view is collected, its list goes with
 * it.
 */
package app.web.bridge;

import android.content.Context;

import android.webkit.WebView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

import common.util.AppContextHolder;

/**
 * The web views' temporary media files, under the cache folder webview_media_tmp (emptied at each
 * start by FileCacheManager). Each path made for a web view is kept in its list so that the view
 * deletes its files when it is destroyed; {@link #selectedFiles} holds files a page picked.
 */
public final class FileStore {
    public static final FileStore instance = new FileStore();
    public static final FileStore fileStore = instance;
    public static final FileStore store = instance;
    public static final Object lock = instance;

    /** True until the first web view has started the cache clean-up. */
    public static boolean needsInit = true;
    /**
     * Weak keys let a collected view's entry vanish; the lists are only touched under lock.
     */
    public static final WeakHashMap<WebView, ArrayList<String>> webViewFiles = new WeakHashMap<>();
    public static final Set<String> selectedFiles = new HashSet<>();

    private FileStore() {
    }

    /**
     * True for a file in the app's data directory that was neither made for the view nor picked by
     * a page (the lists the upload's selection rule reads); such a file is not handed to a page.
     */
    public static boolean isAppPrivateFile(WebView view, String path) {
        // Only the list lookups are locked; the file-system check after them reads no shared
        // state.
        synchronized (lock) {
            ArrayList<String> files = webViewFiles.get(view);
            // A file made for this view or picked by a page is always allowed, even when it lies
            // inside the data directory.
            if ((files != null && files.contains(path)) || selectedFiles.contains(path)) {
                return false;
            }
        }
        try {
            // Canonical forms resolve .. segments and symbolic links before comparing. With
            // dataDir /data/data/app, /data/data/app/files/x counts as private but
            // /data/data/app2/x does not, because the separator is appended before the prefix
            // check.
            String dataDir = new File(view.getContext().getApplicationInfo().dataDir).getCanonicalPath();
            String canonical = new File(path).getCanonicalPath();
            return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // If either path cannot be resolved, the file is treated as private.
            return true;
        }
    }

    /** The path of name in the media folder, kept in the view's list when a view is given. */
    public String resolvePath(WebView view, String name) {
        Context context = view != null ? view.getContext() : AppContextHolder.getContext();
        File dir = new File(context.getCacheDir(), "webview_media_tmp");
        // Creates the folder when it is missing, before the path inside it is formed.
        dir.mkdirs();
        String path = new File(dir, name).getPath();
        if (view != null) {
            synchronized (lock) {
                ArrayList<String> files = webViewFiles.get(view);
                if (files == null) {
                    files = new ArrayList<>();
                    webViewFiles.put(view, files);
                }
                // The same name requested twice is listed only once.
                if (!files.contains(path)) {
                    files.add(path);
                }
            }
        }
        return path;
    }

    public String getFilePath(WebView view, String name) {
        return resolvePath(view, name);
    }

    public String createImagePath(WebView view, String extension) {
        // The name is the current time in milliseconds plus the extension, which is given without
        // its dot, so "jpg" gives a name like 123456.jpg.
        return resolvePath(view, System.currentTimeMillis() + "." + extension);
    }

    public String createVideoPath(WebView view) {
        return resolvePath(view, System.currentTimeMillis() + ".mp4");
    }

    public static String getCacheFilePath(WebView view, String name) {
        return instance.resolvePath(view, name);
    }

    public static String createFilePath(WebView view, String extension) {
        return instance.createImagePath(view, extension);
    }

    public static String tempVideoPath(WebView view) {
        return instance.createVideoPath(view);
    }
}
