/*
 * Static facade whose public methods all end in print. They differ only in the android.util.Log
 * level they pass, and in whether they take varargs, a Throwable, or a prefix joined onto the tag.
 * Methods named Format or Formatted behave exactly like their plain varargs twins here; any
 * formatting happens inside Logger.
 */
package com.renvozo.library.analytics.sdk.logging;

import android.util.Log;

import app.log.core.android.Logger;

/**
 * 统计 SDK 的日志：各级别的写法都交给 {@link Logger}，由它按全局级别过滤。
 * 以 Format/Formatted 结尾的写法把参数填进消息；最后一个参数是 Throwable 时作为异常输出。
 */
public final class TeemoLog {

    /** Callers skip building costly messages when this is above the level they would log at. */
    public static int logLevel = Log.VERBOSE;

    /**
     * The class is used only through its static methods.
     */
    private TeemoLog() {
    }

    /**
     * Splits a trailing Throwable off the arguments. For ("id", ex) it passes ex as the throwable
     * and a new one-element array ["id"], leaving the caller's array untouched. A null or empty
     * array, or a last argument of another type, goes on unchanged with no throwable.
     */
    private static void print(int level, String tag, String message, Object... args) {
        Throwable throwable = null;
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            throwable = (Throwable) args[args.length - 1];
            args = java.util.Arrays.copyOf(args, args.length - 1);
        }
        Logger.log(level, tag, throwable, message, args);
    }

    public static void d(String tag, String message, Object... args) {
        print(Log.DEBUG, tag, message, args);
    }

    public static void e(String tag, String message, Object... args) {
        print(Log.ERROR, tag, message, args);
    }

    /**
     * Joins prefix and tag by string concatenation, so a null prefix becomes the text "null"
     * before the tag.
     */
    public static void D(String prefix, String tag, String message) {
        print(Log.DEBUG, prefix + tag, message);
    }

    /**
     * Same tag joining as D, but at WARN level.
     */
    public static void printWarning(String prefix, String tag, String message) {
        print(Log.WARN, prefix + tag, message);
    }

    public static void debug(String tag, String message, Object... args) {
        print(Log.DEBUG, tag, message, args);
    }

    /**
     * Same output path as debug; the name does not change how the arguments are treated here.
     */
    public static void debugFormat(String tag, String message, Object... args) {
        print(Log.DEBUG, tag, message, args);
    }

    /**
     * No arguments are passed, so print gets an empty array and never finds a throwable.
     */
    public static void log(String tag, String message) {
        print(Log.DEBUG, tag, message);
    }

    public static void logDebug(String tag, String message) {
        print(Log.DEBUG, tag, message);
    }

    public static void logFormat(String tag, String message, Object... args) {
        print(Log.DEBUG, tag, message, args);
    }

    public static void logFormatted(String tag, String message, Object... args) {
        print(Log.DEBUG, tag, message, args);
    }

    public static void logVerbose(String tag, String message) {
        print(Log.VERBOSE, tag, message);
    }

    public static void info(String tag, String message, Object... args) {
        print(Log.INFO, tag, message, args);
    }

    public static void infoFormat(String tag, String message, Object... args) {
        print(Log.INFO, tag, message, args);
    }

    public static void infoFormatted(String tag, String message, Object... args) {
        print(Log.INFO, tag, message, args);
    }

    public static void logInfo(String tag, String message) {
        print(Log.INFO, tag, message);
    }

    public static void warn(String tag, String message, Object... args) {
        print(Log.WARN, tag, message, args);
    }

    public static void warning(String tag, String message) {
        print(Log.WARN, tag, message);
    }

    public static void logWarn(String tag, String message) {
        print(Log.WARN, tag, message);
    }

    public static void logFormattedWarn(String tag, String message, Object... args) {
        print(Log.WARN, tag, message, args);
    }

    public static void error(String tag, String message) {
        print(Log.ERROR, tag, message);
    }

    /**
     * The throwable travels as the only vararg so that print can pull it out. A null throwable
     * fails the instanceof test and reaches Logger as a single null argument instead.
     */
    public static void error(String tag, String message, Throwable throwable) {
        print(Log.ERROR, tag, message, throwable);
    }

    public static void errorFormatted(String tag, String message, Object... args) {
        print(Log.ERROR, tag, message, args);
    }

    /**
     * er, logError, logException and logFailure all take this same path at ERROR level.
     */
    public static void er(String tag, String message, Throwable throwable) {
        print(Log.ERROR, tag, message, throwable);
    }

    public static void logError(String tag, String message, Throwable throwable) {
        print(Log.ERROR, tag, message, throwable);
    }

    public static void logException(String tag, String message, Throwable throwable) {
        print(Log.ERROR, tag, message, throwable);
    }

    /**
     * Like the other ERROR aliases, this adds nothing beyond the level.
     */
    public static void logFailure(String tag, String message, Throwable throwable) {
        print(Log.ERROR, tag, message, throwable);
    }
}
