package com.renvozo.library.mtsub;

import android.util.Log;

import app.log.AndroidLogWriter;
import app.log.LogWriter;
import app.log.core.android.Logger;

public final class MTSubAppOptions {
    public final ApiEnvironment apiEnvironment;
    public String userIdAccessToken;
    public boolean privacyControl;
    public Object analyticsAgent;

    public MTSubAppOptions(Builder builder) {
        this.apiEnvironment = builder.apiEnvironment;
        this.userIdAccessToken = builder.userIdAccessToken;
        this.privacyControl = builder.privacyControl;
        // Only ONLINE is quieted to ASSERT; BETA, PRE and DEV log at VERBOSE. A null environment
        // throws here, because switch on an enum dereferences it.
        switch (this.apiEnvironment) {
            case BETA:
            case PRE:
            case DEV: {
                AndroidLogWriter verboseWriter = new AndroidLogWriter(Log.VERBOSE);
                LogWriter[] writers = Logger.writers;
                // The slot write and setLogger are done under the array's lock, so other code
                // locking Logger.writers never sees the two disagree.
                synchronized (writers) {
                    writers[0] = verboseWriter;
                    Logger.setLogger(verboseWriter);
                }
                break;
            }
            case ONLINE: {
                AndroidLogWriter assertWriter = new AndroidLogWriter(Log.ASSERT);
                LogWriter[] writers = Logger.writers;
                synchronized (writers) {
                    writers[0] = assertWriter;
                    Logger.setLogger(assertWriter);
                }
                break;
            }
        }

    }

    /**
     * The access token is included as is, so this string should not be logged outside of
     * debugging.
     */
    public String toString() {
        return "MTSubAppOptions(apiEnvironment='" + this.apiEnvironment + "'" + ",userIdAccessToken='" + this.userIdAccessToken + "'" + ",privacyControl='" + this.privacyControl + "'" + ")";
    }

    public static final class Builder {
        /**
         * The default environment is PRE, not ONLINE, so an untouched builder produces verbose
         * logging.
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
