/*
 * Static logging front end for the video cache. Each method first copies the message into
 * LogBuffer when its enabled flag is set, then passes it on to one shared LogWrapper under the tag
 * VideoCacheLog; logDebug alone skips the wrapper and goes to its delegate. The tagged variants
 * store the bare tag in the buffer but send VideoCacheLog#tag to the wrapper. The wrapper is built
 * in the static initializer, so it exists before any method can be called.
 */
package app.video.socket;

import app.logging.api.LogDelegate;

import app.logging2.LogWrapper;

import kotlin.jvm.internal.Intrinsics;

import proxy.collect.LogBuffer;

public final class Logger2 {
    public static final Logger2 INSTANCE = new Logger2();
    /**
     * Assigned once in the static block below, not at declaration.
     */
    public static final LogWrapper logger;

    public Logger2() {
    }

    public static final void logInfo(String msg) {
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        if (LogBuffer.enabled) {
            LogBuffer.add("VideoCacheLog", msg, null);
        }

        logger.debug("VideoCacheLog", msg, null);
    }

    public static final void logInfoWithTag(String tag, String msg) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        if (LogBuffer.enabled) {
            LogBuffer.add(tag, msg, null);
        }

        // Example: tag "Seek" is buffered as "Seek" but logged as "VideoCacheLog#Seek".
        logger.debug("VideoCacheLog#" + tag, msg, null);
    }

    public static final void logErrorWith(String msg, Throwable throwable) {
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        Intrinsics.checkParameterIsNotNull(throwable, "throwable");
        if (LogBuffer.enabled) {
            LogBuffer.add("VideoCacheLog", msg, throwable);
        }

        logger.debug("VideoCacheLog", msg, throwable);
    }

    public static final void logException(Throwable e) {
        Intrinsics.checkParameterIsNotNull(e, "e");
        if (LogBuffer.enabled) {
            LogBuffer.add("VideoCacheLog", "", e);
        }

        // Logged at error level with an empty message, so only the throwable carries the detail.
        logger.error("VideoCacheLog", "", e);
    }

    public static final void logDebug(String msg) {
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        if (LogBuffer.enabled) {
            LogBuffer.add("VideoCacheLog", msg, null);
        }

        // With no delegate set, the message goes nowhere but the buffer, and only if the buffer is
        // enabled.
        LogDelegate delegate = logger.delegate;
        if (delegate != null) {
            delegate.debug("VideoCacheLog", msg);
        }
    }

    public static final void logWarn(String msg) {
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        if (LogBuffer.enabled) {
            LogBuffer.add("VideoCacheLog", msg, null);
        }

        logger.warn("VideoCacheLog", msg, null);
    }

    public static final void logWarnWithTag(String tag, String msg) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        if (LogBuffer.enabled) {
            LogBuffer.add(tag, msg, null);
        }

        logger.warn("VideoCacheLog#" + tag, msg, null);
    }

    public static final void logWarnWithThrowable(String msg, Throwable throwable) {
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        Intrinsics.checkParameterIsNotNull(throwable, "throwable");
        if (LogBuffer.enabled) {
            LogBuffer.add("VideoCacheLog", msg, throwable);
        }

        logger.warn("VideoCacheLog", msg, throwable);
    }

    static {
        // Runs at class load, after INSTANCE is built; the tag set here matches the one every
        // method passes.
        logger = new LogWrapper();
        logger.tag = "VideoCacheLog";
    }
}
