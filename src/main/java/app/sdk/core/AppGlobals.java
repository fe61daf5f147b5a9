package app.sdk.core;

import android.app.Application;

/**
 * Process-wide values that the app shell hands to library modules: the Application (set by
 * MultiDexInstaller during ServerInit), the signed-in user's token and id, the device gid and the
 * host channel.
 */
public final class AppGlobals {
    /**
     * Null until it is set during ServerInit, so getApplication returns null before then.
     */
    public static Application application;
    /**
     * These start empty rather than null; the setters store whatever they are given, null
     * included.
     */
    public static String token = "";
    public static String userId = "";
    public static String gid = "";
    public static String hostChannel = "";

    private AppGlobals() {
    }

    public static Application getApplication() {
        return application;
    }

    public static String getAccessToken() {
        return token;
    }

    public static void setAccessToken(String accessToken) {
        token = accessToken;
    }

    public static String getGid() {
        return gid;
    }

    public static void setGid(String value) {
        gid = value;
    }

    /**
     * setUid and setUserId both write userId.
     */
    public static void setUid(String uid) {
        userId = uid;
    }

    public static void setUserId(String uid) {
        userId = uid;
    }
}
