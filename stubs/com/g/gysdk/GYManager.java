package com.g.gysdk;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the carrier one-click login SDK (GeYan, com.g.gysdk, not served). The real SDK
 * asks the SIM's carrier over mobile data for the masked number and a login token; here the
 * carrier knows the SIM's number only when a test sets it ({@link #setSimNumber}, a China Mobile
 * SIM, operatorType 1): then a pre-login answers the masked number and a login issues a token for
 * it, which the carrier's side ({@link #numberForToken}, as the account server asks it) turns back
 * into the number. With no number set, initialisation succeeds and every pre-login and login fails
 * as it does on a device without mobile data, so the login pages fall back to SMS login.
 */
public final class GYManager {
    /** The carrier's answer when the mobile data network cannot be used. */
    public static final int CODE_NO_MOBILE_NETWORK = -20205;
    private static final GYManager INSTANCE = new GYManager();
    private static final long PRE_LOGIN_MILLIS = 120_000;

    private volatile String simNumber;
    private volatile long preLoginExpiresAt;
    private final Map<String, String> numbersByToken = Collections.synchronizedMap(new HashMap<>());

    private GYManager() {
    }

    public static GYManager getInstance() {
        return INSTANCE;
    }

    /** The number of the device's SIM as its carrier knows it; null: none (no mobile data). */
    public void setSimNumber(String number) {
        simNumber = number;
        preLoginExpiresAt = 0;
    }

    /** The carrier's side: the number a login token was issued for, or null for a token it never issued. */
    public String numberForToken(String token) {
        return token == null ? null : numbersByToken.get(token);
    }

    public void setDebug(boolean debug) {
    }

    public void setChannel(String channel) {
    }

    public void init(Context context, GyCallBack callBack) {
        callBack.onSuccess(new GYResponse(0, "{\"errorCode\":0}", ""));
    }

    public boolean isPreLoginResultValid() {
        return simNumber != null && System.currentTimeMillis() < preLoginExpiresAt;
    }

    public void ePreLogin(int timeoutMillis, GyCallBack callBack) {
        String number = simNumber;
        if (number == null) {
            callBack.onFailed(noMobileNetwork());
            return;
        }
        preLoginExpiresAt = System.currentTimeMillis() + PRE_LOGIN_MILLIS;
        String masked = number.substring(0, 3) + "****" + number.substring(number.length() - 4);
        callBack.onSuccess(new GYResponse(0, "{\"errorCode\":0,\"operatorType\":\"1\",\"number\":\"" + masked
                + "\",\"expireTime\":" + preLoginExpiresAt + "}", ""));
    }

    public void login(int timeoutMillis, Object options, GyCallBack callBack) {
        String number = simNumber;
        if (number == null || !isPreLoginResultValid()) {
            callBack.onFailed(noMobileNetwork());
            return;
        }
        String token = UUID.randomUUID().toString();
        numbersByToken.put(token, number);
        callBack.onSuccess(new GYResponse(0, "{\"errorCode\":0,\"data\":{\"token\":\"" + token + "\"}}", ""));
    }

    private static GYResponse noMobileNetwork() {
        return new GYResponse(CODE_NO_MOBILE_NETWORK,
                "{\"errorCode\":" + CODE_NO_MOBILE_NETWORK + ",\"errorDetail\":\"mobile data network unavailable\"}", "");
    }
}
