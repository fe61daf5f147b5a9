/*
 * Each level method calls write, which uses the per-call tag when one is given, else this
 * wrapper's own tag, and passes the priority, message and throwable to the current delegate. The
 * methods differ only in the android.util.Log priority they pass; log and debug both pass DEBUG.
 */
package app.logging2;

import android.util.Log;

import app.logging.api.LogDelegate;

/**
 * A module's logger: a default tag and a delegate that receives the lines. With no delegate set,
 * nothing is written.
 */
public class LogWrapper {

    /**
     * Used only when a call passes a null tag.
     */
    public String tag;

    public LogDelegate delegate;

    public void verbose(String tag, String msg) {
        write(Log.VERBOSE, tag, msg, null);
    }

    public void log(String tag, String msg, Throwable throwable) {
        write(Log.DEBUG, tag, msg, throwable);
    }

    public void debug(String tag, String msg, Throwable throwable) {
        write(Log.DEBUG, tag, msg, throwable);
    }

    public void info(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    public void info(String tag, String msg, Throwable throwable) {
        write(Log.INFO, tag, msg, throwable);
    }

    public void warn(String tag, String msg, Throwable throwable) {
        write(Log.WARN, tag, msg, throwable);
    }

    public void error(String tag, String msg, Throwable throwable) {
        write(Log.ERROR, tag, msg, throwable);
    }

    private void write(int priority, String tag, String msg, Throwable throwable) {
        // Read once into a local so that a delegate set to null by another thread between the
        // check and the call cannot cause a null dereference.
        LogDelegate target = delegate;
        if (target != null) {
            target.println(priority, tag != null ? tag : this.tag, msg, throwable);
        }
    }
}
