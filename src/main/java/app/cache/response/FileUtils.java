/*
 * Deletes single files and whole directory trees from disk, reporting success as a boolean.
 */
package app.cache.response;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class FileUtils {

    public static final boolean deleteFile(final File file) {
        if (file != null && !file.isDirectory() && file.exists()) {
            // rename file first ,then delete it
            final File lastFile = new File(file.getAbsolutePath() + System.currentTimeMillis());
            file.renameTo(lastFile);
            // The returned value is the result of deleting the renamed path. Null, a directory or
            // a missing file gives false without touching the disk.
            return lastFile.delete();
        }
        return false;
    }


    public static final boolean deleteFolder(final File folder) {
        Intrinsics.checkParameterIsNotNull(folder, "folder");
        if (!folder.exists()) {
            // nothing to delete
            return false;
        }
        if (folder.isFile()) {
            return deleteFile(folder);
        }
        final File[] listFiles = folder.listFiles();
        if (listFiles != null) {
            // Each child's result is ignored. A child that fails to delete leaves this folder
            // non-empty.
            for (final File file : listFiles) {
                // delete folder recursively
                Intrinsics.checkExpressionValueIsNotNull(file, "file");
                if (file.isDirectory()) {
                    deleteFolder(file);
                } else {
                    deleteFile(file);
                }
            }
        }
        // The final delete succeeds only once the folder is empty, so the return value shows
        // whether the whole tree was removed.
        return folder.delete();
    }

}
