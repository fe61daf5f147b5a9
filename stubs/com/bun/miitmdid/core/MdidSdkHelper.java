/*
 * Stand-in for the MSA OAID SDK's entry point (com.bun.miitmdid.core.MdidSdkHelper). The real SDK
 * binds the phone maker's id service and answers through the listener. No maker's id service can
 * be reached on this host, so InitSdk returns the SDK's "device not supported" code (1008612) and
 * never calls the listener; the app then keeps its own fallbacks.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

public final class MdidSdkHelper {
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean logEnabled, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
