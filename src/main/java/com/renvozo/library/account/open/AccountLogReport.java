/*
 * Builds structured log records for account flows and passes them to the reporter held on the
 * shared session state. The static report call goes through Companion.reportLog. That method puts
 * version, sense, field, path, content and level into a JSONObject, creates the session's
 * SessionLogReporter on first use, and sends the record with LOG_TAG. Any exception thrown along
 * the way reaches the caller unwrapped. The other static helpers only format message strings.
 */
package com.renvozo.library.account.open;

import androidx.annotation.Keep;

import java.io.PrintWriter;
import java.io.StringWriter;

import kotlin.jvm.internal.DefaultConstructorMarker;

import account.session.AccountSession;
import account.session.SessionLogReporter;
import account.session.SessionState;

import org.json.JSONObject;

@Keep
public abstract class AccountLogReport {
    public static final String LOG_TAG = "MTAccount";
    private static final String KEY_SENSE = "sense";
    private static final String KEY_FIELD = "field";
    private static final String KEY_PATH = "path";
    private static final String KEY_LOG = "content";
    private static final String KEY_LEVEL = "level";
    private static final String KEY_ACCOUNT_SDK_VERSION = "account_version";

    /**
     * Example: fromJsonError("{}") returns "fromJson error:{}".
     */
    public static final String fromJsonError(String text) {
        return "fromJson error:" + text;
    }

    /**
     * Example: httpCodeError(404) returns "http code is not 200:404". The code is not checked, so
     * 200 is formatted the same way.
     */
    public static final String httpCodeError(int code) {
        return "http code is not 200:" + code;
    }

    public static final String convert2String(Throwable e) {
        return Companion.convert2String(e);
    }

    /**
     * A null level, sense or field fails at getValue inside reportLog and comes back as a
     * NullPointerException.
     */
    public static final void report(Level level, Sense sense, Field field,
            String path, String log) {
        Companion.reportLog(level, sense, field, path, log);
    }

    public static final LogReporter Companion = new LogReporter(null);

	/**
	 * 日志级别
     * D : debug
     * I : info
     * W : warn
     * E : error
	 */
    public enum Level {

        D("D"),
        I("I"),
        W("W"),
        E("E");

        private final String value;

        Level(String value) {
            this.value = value;
        }

        public final String getValue() {
            return value;
        }
    }

    /**
     * 日志场景
     */
    public enum Sense {
        LOGIN("login"),
        REGISTER("register"),
        VERIFY("verify"),
        /**
         * The JSON record carries the value "gson_opt", not the constant's name.
         */
        INVALID_DATA("gson_opt"),
        QUICK_LOGIN("quick_login"),
        ACCOUNT_MANAGER("account_manager"),
        WEB_VIEW("web_view"),
        REFRESH_TOKEN("refresh_token");

        private final String value;

        Sense(String value) {
            this.value = value;
        }

        public final String getValue() {
            return value;
        }
    }

    /**
     * 日志内容类型
     * error_info：错误信息；
     * args_value：参数键值对；
     * debug_info：其他信息
     */
    public enum Field {

        ERROR_INFO("error_info"),
        ARGS_VALUE("args_value"),
        DEBUG_INFO("debug_info");

        private final String value;

        Field(String value) {
            this.value = value;
        }

        public final String getValue() {
            return value;
        }
    }

    /**
     * Receives the level, the tag and the assembled JSON record.
     */
    public abstract void report(Level level, String tag, JSONObject log);

    public static final class LogReporter {

        public LogReporter(DefaultConstructorMarker marker) {}

        /**
         * Under org.json, putting a null path or log removes that key, so such a record has no
         * path or content entry.
         */
        public final void reportLog(Level level, Sense sense, Field field,
                String path, String log) {
            try {
                JSONObject argsMap = new JSONObject();
                argsMap.put(KEY_ACCOUNT_SDK_VERSION, "3.5.0");
                argsMap.put(KEY_SENSE, sense.getValue());
                argsMap.put(KEY_FIELD, field.getValue());
                argsMap.put(KEY_PATH, path);
                argsMap.put(KEY_LOG, log);
                argsMap.put(KEY_LEVEL, level.getValue());
                SessionState state = AccountSession.session;
                // the reporter is created lazily on first use
                if (state.logReport == null) {
                    synchronized (SessionState.class) {
                        // The second check inside the lock keeps two threads that both saw null
                        // from each creating a reporter.
                        if (state.logReport == null) {
                            state.logReport = new SessionLogReporter(state);
                        }
                    }
                }
                state.logReport.report(level, AccountLogReport.LOG_TAG, argsMap);
            } catch (Throwable thrown) {
                // Checked exceptions such as JSONException from put pass out unchanged, even
                // though this method declares none.
                throw rethrow(thrown);
            }
        }

        public final String convert2String(Throwable e) {
            String result;

            // A null throwable gives an empty string. Otherwise the result is the full printed
            // stack trace, causes included.
            if (e != null) {
                StringWriter stringWriter = new StringWriter();
                e.printStackTrace(new PrintWriter(stringWriter));
                String stackTrace = stringWriter.getBuffer().toString();
                if (stackTrace != null) {
                    result = stackTrace;
                    return result;
                }
            }

            result = "";
            return result;
        }

        // rethrows any throwable, checked ones included, without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The cast to T is erased at runtime, so the original throwable is thrown as is.
            throw (T) thrown;
        }
    }

}
