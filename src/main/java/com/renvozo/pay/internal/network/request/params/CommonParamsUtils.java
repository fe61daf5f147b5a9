/*
 * Appends the shared app, device and network fields to a request's param map. Cached values come
 * from one static CommonParamsModel, while the active network is probed on every call. Each value
 * is added only when non-empty, so missing facts leave their keys out instead of sending blanks.
 * Any throwable that escapes the outer block is rethrown unchanged, checked ones included, without
 * a throws clause.
 */
package com.renvozo.pay.internal.network.request.params;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.Map;

import app.aop.invocation.MethodInfo;
import pay.sdk.support.NetworkExtraHook;

public class CommonParamsUtils {

    private static final CommonParamsModel mCommonParamsModel = new CommonParamsModel();
    private static final String OS_PLATFORM_VALUE = "android";

    /**
     * Throwing here stops the class from being instantiated, even through reflection.
     */
    private CommonParamsUtils() {
        throw new UnsupportedOperationException();
    }

    public static void addCommonParams(Context context, Map<String, String> params) {
        doAddParams(context, mCommonParamsModel, params);
    }

    private static void doAddParams(Context context, CommonParamsModel model, Map<String, String> params) {
        try {
            // Every model value is read before any key is added, so a throw from one read leaves
            // the map untouched.
            String language = model.readLanguage();
            String version = model.readVersion();
            int build = model.readBuild();
            String channelId = model.readChannelId();
            String pkgName = model.readPkgName();
            String displayName = model.readDisplayName(context);
            String modelName = model.readModel();
            String os = model.readOs();

            addParam("language", language, params);
            addParam("version", version, params);
            addParam("model", modelName, params);
            addParam("os", os, params);
            addParam("osplatform", OS_PLATFORM_VALUE, params);
            String network = "";
            try {
                ConnectivityManager cw = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo ni = cw.getActiveNetworkInfo();
                // Any connected network; the real Wi-Fi check follows below.
                boolean isConnected = ni != null && ni.isConnected();
                if (isConnected) {
                    // The type name is lowercased first, so WIFI matches. Wi-Fi is decided before
                    // any mobile detail is read.
                    if (ni.getTypeName().toLowerCase().contains("wifi")) {
                        network = "wifi";
                    } else {
                        // getExtraInfo is called through the invocation hook
                        MethodInfo methodInfo = new MethodInfo(new Object[0], "getExtraInfo", new Class[]{void.class},
                                String.class, false, false, false);
                        methodInfo.that = ni;
                        methodInfo.callerClass = "com.renvozo.pay.internal.util.NetUtils";
                        methodInfo.callerPackage = "com.renvozo.pay.internal.util";
                        methodInfo.methodName = "getExtraInfo";
                        methodInfo.targetClass = "android.net.NetworkInfo";
                        // The hook is invoked once to test for null and again to read the value.
                        // If the second result is null, the exception is caught below and network
                        // ends up empty.
                        if ((String) new NetworkExtraHook(methodInfo).invoke() != null) {
                            MethodInfo extraInfoMethod = new MethodInfo(new Object[0], "getExtraInfo",
                                    new Class[]{void.class}, String.class, false, false, false);
                            extraInfoMethod.that = ni;
                            extraInfoMethod.callerClass = "com.renvozo.pay.internal.util.NetUtils";
                            extraInfoMethod.callerPackage = "com.renvozo.pay.internal.util";
                            extraInfoMethod.methodName = "getExtraInfo";
                            extraInfoMethod.targetClass = "android.net.NetworkInfo";
                            String extraInfo = ((String) new NetworkExtraHook(extraInfoMethod).invoke()).toLowerCase();
                            // Checks run in order, so 3gnet becomes 3g, cmnet becomes net and
                            // cmwap becomes wap. Any other text is sent lowercased as it is.
                            if (extraInfo.contains("3g")) {
                                network = "3g";
                            } else if (extraInfo.contains("net")) {
                                network = "net";
                            } else if (extraInfo.contains("wap")) {
                                network = "wap";
                            } else {
                                network = extraInfo;
                            }
                        } else {
                            network = "other";
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failure while probing, such as a null service or a null context, leaves
                // network empty, so its key is omitted rather than the request failing.
                network = "";
            }


            addParam("network", network, params);
            addParam("channel", channelId, params);
            // A build of 0, which readBuild also returns on failure, becomes empty, so the key is
            // skipped. For example, 57 is sent as "57".
            addParam("build", build > 0 ? (build + "") : "", params);
            addParam("bundleid", pkgName, params);
            addParam("displayname", displayName, params);
            addParam("sdk_version", "3.3.2", params);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static void addParam(String key, String value, Map<String, String> params) {
        // Null and empty values are both skipped, so an existing entry under that key is kept
        // rather than overwritten.
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    // Rethrows any throwable from the invocation hook unchanged, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

}
