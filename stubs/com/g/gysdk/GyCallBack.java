package com.g.gysdk;

/**
 * Stand-in for the carrier one-click login SDK's (GeYan, com.g.gysdk, not served) callback.
 */
public interface GyCallBack {
    void onSuccess(GYResponse response);

    void onFailed(GYResponse response);
}
