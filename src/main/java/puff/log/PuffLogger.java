/*
 * Static logging front end for the upload code. Messages are prefixed with a calling frame's
 * "Class#method". A '%' format goes through String.format, and otherwise the message goes through
 * MessageFormat. The result goes to the installed sink if there is one, or straight to logcat
 * under tag "puff".
 */
package puff.log;

import android.text.TextUtils;
import android.util.Log;

import java.text.MessageFormat;

public class PuffLogger {
    public static LogSink sink;

    public static void debug(Object msg) {
        log(Log.DEBUG, null, String.valueOf(msg));
    }

    public static void debugFormat(String msg, Object... params) {
        log(Log.DEBUG, null, msg, params);
    }

    public static void info(Object msg) {
        log(Log.INFO, null, String.valueOf(msg));
    }

    public static void warn(Object msg) {
        log(Log.WARN, null, String.valueOf(msg));
    }

    public static void warnFormat(String msg, Object... params) {
        log(Log.WARN, null, msg, params);
    }

    public static void error(Object msg) {
        if (msg != null && msg instanceof Throwable) {
            // Throwables are logged as their full stack trace rather than their toString.
            log(Log.ERROR, null, Log.getStackTraceString((Throwable) msg));
        }else {
            log(Log.ERROR, null, String.valueOf(msg));
        }
    }

    public static void log(int level, Throwable throwable, String msg, Object... params) {
        // VERBOSE and DEBUG are dropped here, so debug and debugFormat produce no output.
        if (level < Log.INFO) {
            return;
        }

        StringBuilder msgBuilder = new StringBuilder("[");
        String stackName = "";

        StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();

        // PuffLogger's simple name has ten characters, so the short class name is used, e.g.
        // "puff.impl.Foo" with method "bar" gives "[Foo#bar] ".
        if (traceElements != null && traceElements.length > 6) {
            // A fixed frame further up the stack is used as the log origin
            StackTraceElement element = traceElements[6];
            StringBuilder stackBuilder = new StringBuilder();
            String className = element.getClassName();
            stackName = stackBuilder.append(PuffLogger.class.getSimpleName().length() >= 3 ?
                    className.substring(className.lastIndexOf('.') + 1) : className)
                    .append("#").append(element.getMethodName()).toString();
        }

        msgBuilder.append(stackName).append("] ");

        if (params != null && params.length > 0) {
            // Messages containing '%' use String.format placeholders, and all others use
            // MessageFormat placeholders such as "{0}".
            if (!TextUtils.isEmpty(msg) && msg.contains("%")) {
                msg = String.format(msg, params);
            } else {
                msg = MessageFormat.format(msg, params);
            }
        }

        msgBuilder.append(msg);

        if (throwable != null) {
            msgBuilder.append('\n');
            msgBuilder.append(Log.getStackTraceString(throwable));
        }


        // The tag passed is always "puff", whichever output is used.
        if (sink != null) {
            sink.log(level, "puff", msgBuilder.toString());
        } else {
            Log.println(level, "puff", msgBuilder.toString());
        }
    }

}
