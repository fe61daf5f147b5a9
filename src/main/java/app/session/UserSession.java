/*
 * Keeps the signed-in user id in static fields and copies it, with the current account access
 * token and gid, into AccountSdkUtils, AppGlobals and MTSub.INSTANCE. saveSession pushes the given
 * id, and clearSession blanks the id and token but re-reads the gid, using "" when it is null.
 */
package app.session;

import com.renvozo.library.mtsub.MTSub;

import account.sdk.util.AccountSdkUtils;
import account.session.AccountSession;
import app.sdk.core.AppGlobals;

public final class UserSession {

    public static String userId = "";
    public static String token = "";

    public static String getUserId() {
        return userId;
    }

    public static void setToken(String value) {
        token = value;
    }

    /**
     * Returns the empty string instead of a token whenever AccountSession reports no login, so
     * saveSession never pushes a null token.
     */
    public static String getAccessToken2() {
        return (AccountSession.isLoggedIn() ? AccountSession.getAccessToken() : "");
    }

    public static void clearSession() {
        userId = "";
        AccountSdkUtils.setUserId("");
        AppGlobals.setUid("");
        AppGlobals.setAccessToken("");
        String gid = AccountSdkUtils.getGid();
        AppGlobals.setGid(gid != null ? gid : "");
        MTSub.INSTANCE.setUserIdAccessToken("");
    }

    public static void saveSession(String uid) {
        userId = uid;
        AccountSdkUtils.setUserId(uid);
        AppGlobals.setUid(uid);
        AppGlobals.setAccessToken(getAccessToken2());
        String gid = AccountSdkUtils.getGid();
        AppGlobals.setGid(gid == null ? "" : gid);
        MTSub.INSTANCE.setUserIdAccessToken(getAccessToken2());
    }
}
