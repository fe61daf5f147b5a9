/*
 * Accepts directory entries whose names start with the stored prefix, for use with File.list or
 * File.listFiles.
 */
package app.nativelib;

import java.io.File;
import java.io.FilenameFilter;

import com.getkeepsafe.relinker.ReLinkerInstance;

public class PrefixFilter implements FilenameFilter {
    public final String prefix;

    public PrefixFilter(ReLinkerInstance listener, String prefix) {
        this.prefix = prefix;
    }

    @Override
    public boolean accept(File file, String name) {
        // Matching is case-sensitive and ignores the directory argument.
        return name.startsWith(this.prefix);
    }
}
