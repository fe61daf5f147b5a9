package app.config;

import android.content.Context;

import androidx.annotation.NonNull;

import com.renvozo.library.mtsub.MTSubAppOptions;

import app.data.model.GetRedeemPrefixData;

/**
 * app 上下文信息
 */
public final class AppConfig {

    /**
     * Always null; members are reached only through the static fields, never through this
     * instance.
     */
    public static final AppConfig INSTANCE = null;

    public static String appId = "";
    public static Context appContext;
    public static GetRedeemPrefixData userInfo;
    public static String channel = "";
    public static String language = "";
    public static String region = "";
    /**
     * Defaults to the online environment until something assigns another value before requests are
     * built.
     */
    public static MTSubAppOptions.ApiEnvironment apiEnvironment = MTSubAppOptions.ApiEnvironment.ONLINE;
    public static boolean debugEnabled;
    /**
     * The account id sent by CommandRequest while debugEnabled is set.
     */
    public static String debugAccountId = "";
    /**
     * Release-test purchases of the subscription UI (buyer type 2, no login asked); off unless the
     * host sets it.
     */
    public static boolean isRelTest;
    /**
     * Host of the subscription API put in front of each request path, e.g. "http://127.0.0.1:8080";
     * empty means the host of the API environment.
     */
    public static String apiHost = "";

    public static void setRegion(@NonNull String region) {
        AppConfig.region = region;
    }

    /**
     * Text of a string resource from the application context, or null before the context is set.
     */
    public static CharSequence getStringText(int resId) {
        return appContext != null ? appContext.getText(resId) : null;
    }
}
