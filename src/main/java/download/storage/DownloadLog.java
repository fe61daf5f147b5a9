/*
 * Holds one shared LogWrapper for the download code and builds a "[Thread-<id>]" prefix from the
 * current thread's id.
 */
package download.storage;

import app.logging2.LogWrapper;

public class DownloadLog {

    public static final LogWrapper logger = new LogWrapper();

    public static String threadTag() {
        return new StringBuilder().append("[Thread-").append(Thread.currentThread().getId()).append("]").toString();
    }

}
