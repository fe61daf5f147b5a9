/*
 * Holds the settings copied from a Builder. Constructing it also installs an Android log writer
 * into the first slot of Logger2.logger, with the writer chosen by the API environment: PRE, BETA
 * and DEV get a writer built with verbose priority, and ONLINE gets one built with assert
 * priority.
 */
package com.renvozo.library.mtsub;

import android.util.Log;

import app.log.AndroidLogWriter;
import app.log.LogWriter;
import app.log.Logger2;

public final class MTSubAppOptions {
    public final ApiEnvironment apiEnvironment;
    public String userIdAccessToken;
    public boolean privacyControl;
    public Object analyticsAgent;

    /**
     * The environment, token and privacy flag are copied from the builder, and analyticsAgent
     * stays null. A null apiEnvironment makes the switch throw NullPointerException, which is why
     * the builder's PRE default matters.
     */
    public MTSubAppOptions(Builder builder) {
        this.apiEnvironment = builder.apiEnvironment;
        this.userIdAccessToken = builder.userIdAccessToken;
        this.privacyControl = builder.privacyControl;
        switch (this.apiEnvironment) {
            case BETA:
            case PRE:
            case DEV: {
                AndroidLogWriter verboseWriter = new AndroidLogWriter(Log.VERBOSE);
                LogWriter[] writers = Logger2.logger;
                // The writer goes into the subscription logger's slot and gets the lines buffered
                // before it, both under the slot's lock.
                synchronized (writers) {
                    writers[0] = verboseWriter;
                    Logger2.flushBufferTo(verboseWriter);
                }
                break;
            }
            case ONLINE: {
                // Same steps as the test-environment branch, but the writer is built with
                // Log.ASSERT instead of Log.VERBOSE.
                AndroidLogWriter assertWriter = new AndroidLogWriter(Log.ASSERT);
                LogWriter[] writers = Logger2.logger;
                synchronized (writers) {
                    writers[0] = assertWriter;
                    Logger2.flushBufferTo(assertWriter);
                }
                break;
            }
        }

    }

    /**
     * Lists the three values copied from the builder and leaves analyticsAgent out.
     */
    public String toString() {
        return "MTSubAppOptions(apiEnvironment='" + this.apiEnvironment + "'" + ",userIdAccessToken='" + this.userIdAccessToken + "'" + ",privacyControl='" + this.privacyControl + "'" + ")";
    }

    public static final class Builder {
        /**
         * The defaults are the PRE environment and privacy control switched on, while the token
         * starts as null.
         */
        public ApiEnvironment apiEnvironment = ApiEnvironment.PRE;
        public String userIdAccessToken;
        public boolean privacyControl = true;

    }


    public enum Channel {
        DEFAULT,
        GOOGLE,
        ALL
    }

    public enum ApiEnvironment {
        PRE,
        BETA,
        ONLINE,
        DEV
    }
}
