/*
 * Gates Android logging behind a global switch and a level threshold. Each public method tags its
 * message with a level and passes it to log, which prints under the tag AccountLog only when
 * enabled is true and the threshold admits that level.
 */
package com.renvozo.library.account.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * 调试模式，输出调试信息
 *
 */
public class AccountSdkLog {

    /**
     * Threshold: a message prints when this level's ordinal is at least the message's, so the
     * default VERBOSE admits every printable level.
     */
    public static DebugLevel debugLevel = DebugLevel.VERBOSE;

    public static boolean enabled = false;

    public enum DebugLevel implements Comparable<DebugLevel> {


        NONE, ERROR, WARNING, INFO, DEBUG, VERBOSE;

        public static DebugLevel ALL = VERBOSE;

        /**
         * True when this constant comes at or after the argument in declaration order. For
         * example, INFO.isSameOrLessThan(DEBUG) is false, because INFO's ordinal 3 is below
         * DEBUG's 4.
         */
        public boolean isSameOrLessThan(DebugLevel debugLevel) {
            return compareTo(debugLevel) >= 0;
        }
    }

    public static void logInfo(String message) {
        log(DebugLevel.INFO, message, null);
    }

    public static void logWarning(String message) {
        log(DebugLevel.WARNING, message, null);
    }

    public static void logDebug(String message) {
        log(DebugLevel.DEBUG, message, null);
    }

    public static void logError(String message) {
        log(DebugLevel.ERROR, message, null);
    }

    public static void logErrorWithThrowable(String message, Throwable throwable) {
        log(DebugLevel.ERROR, message, throwable);
    }

    /**
     * Reports NONE while disabled, so one comparison covers both the switch and the threshold.
     */
    public static DebugLevel getDebugLevel() {
        if(!enabled) {
            return DebugLevel.NONE;
        }
        return debugLevel;
    }

    private static void log(DebugLevel _debugLevel, String message, Throwable throwable) {
        if(!enabled) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            return;
        }

        if (debugLevel.isSameOrLessThan(_debugLevel)) {

            // Only WARNING, DEBUG, ERROR and INFO print; a VERBOSE or NONE level falls to default
            // and prints nothing.
            switch (_debugLevel) {
                case WARNING:
                    Log.w("AccountLog", message);
                    break;
                case DEBUG:
                    Log.d("AccountLog", message);
                    break;
                case ERROR:
                    if (throwable != null) {
                        Log.e("AccountLog", message, throwable);
                        break;
                    } else {
                        Log.e("AccountLog", message);
                        break;
                    }
                case INFO:
                    Log.i("AccountLog", message);
                    break;
                default:
                    break;
            }
        }
    }
}
