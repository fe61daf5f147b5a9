/*
 * Bridges upload-library log calls into the app's logging wrapper, which the constructor points at
 * the logcat logger. The wrapper is static, so every new instance re-points the same shared
 * logger.
 */
package puff.impl;

import android.util.Log;

import app.logging2.LogProvider;
import app.logging2.LogWrapper;
import puff.log.LogSink;

@SuppressWarnings("ALL")
public class DefaultLogSink implements LogSink {

    public static final LogWrapper logger = new LogWrapper();

    public DefaultLogSink() {
        logger.delegate = LogProvider.logcatLogger;
    }

    @Override
    public void log(int level, String fileName, String msg) {
        // Android priority constants pick the wrapper method. Any level outside these five, such
        // as Log.ASSERT, is dropped silently.
        switch (level) {
            case Log.VERBOSE:
                logger.verbose(fileName, msg);
                break;
            case Log.DEBUG:
                logger.debug(fileName, msg, null);
                break;
            case Log.INFO:
                logger.info(fileName, msg);
                break;
            case Log.WARN:
                logger.warn(fileName, msg, null);
                break;
            case Log.ERROR:
                logger.error(fileName, msg, null);
                break;
        }

    }

}
