package com.g.gysdk;

import android.content.Context;

/**
 * Stand-in for the carrier one-click login SDK (GeYan, com.g.gysdk, not served). The real SDK
 * asks the SIM's carrier over mobile data for the masked number and a login token; here there is
 * no carrier to ask: initialisation succeeds, and every pre-login and login fails as it does on a
 * device without mobile data, so the login pages fall back to SMS login.
 */
public final class GYManager {
    /** The carrier's answer when the mobile data network cannot be used. */
    public static final int CODE_NO_MOBILE_NETWORK = -20205;
    private static final GYManager INSTANCE = new GYManager();

    private GYManager() {
    }

    public static GYManager getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
    }

    public void setChannel(String channel) {
    }

    public void init(Context context, GyCallBack callBack) {
        callBack.onSuccess(new GYResponse(0, "{\"errorCode\":0}", ""));
    }

    public boolean isPreLoginResultValid() {
        return false;
    }

    public void ePreLogin(int timeoutMillis, GyCallBack callBack) {
        callBack.onFailed(noMobileNetwork());
    }

    public void login(int timeoutMillis, Object options, GyCallBack callBack) {
        callBack.onFailed(noMobileNetwork());
    }

    private static GYResponse noMobileNetwork() {
        return new GYResponse(CODE_NO_MOBILE_NETWORK,
                "{\"errorCode\":" + CODE_NO_MOBILE_NETWORK + ",\"errorDetail\":\"mobile data network unavailable\"}", "");
    }
}
