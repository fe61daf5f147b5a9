/*
 * Answers web page requests for app info over the script bridge. A "requestHeader" action returns
 * the access token, common params and app id, "appId" returns only the app id, and any other
 * action returns an empty object. Each reply is serialized to JSON with Gson and posted back
 * tagged with the handler code.
 */
package app.web.script;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvozo.dacommon.lotus.ActorLotusApi;
import com.renvozo.dacommon.mvvm.view.webcommand.BaseScript;
import com.renvozo.dacore.lotus.CoreToAppLotusApi;
import com.renvozo.webview.core.CommonWebView;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import app.sdk.core.AppGlobals;
import app.sdk.core.ServiceLocator;
import app.params.CommonParams;
import app.storage3.SharedPrefs;
import app.webview.CoroutineLauncher;


/**
 * 提供给H5小程序：应用信息
 * 目前提供的是：token、app Id
 */
public final class AppInfoScript extends BaseScript {

    public AppInfoScript(Activity activity, CommonWebView commonWebView, Uri uri) {
        super(activity, commonWebView, uri);
    }

    @Override
    public void handleAction(String action, Map<String, String> params) {
        Intrinsics.checkNotNullParameter(action, "action");
        Map data;
        // The token is looked up first in the in-memory global, then under the shared preferences
        // key, then from the core API. Any value found is written back to both the preferences and
        // the global, so later calls stop at the first step.
        if (Intrinsics.areEqual(action, "requestHeader")) {
            String accessToken = AppGlobals.token;
            if (TextUtils.isEmpty(accessToken)) {
                SharedPrefs prefs = SharedPrefs.instance;
                accessToken = prefs.getString("SHARED_KEY_USER_TOKEN", "");
                if (TextUtils.isEmpty(accessToken)) {
                    accessToken = ServiceLocator.get(CoreToAppLotusApi.class).fetchToken();
                }
                if (!TextUtils.isEmpty(accessToken)) {
                    prefs.putString("SHARED_KEY_USER_TOKEN", accessToken);
                    AppGlobals.token = accessToken;
                }
                // Only a mask is logged, so the token value itself never reaches the log.
                ServiceLocator.log("token = " + (TextUtils.isEmpty(accessToken) ? "" : "***"));
            }
            // This re-reads the global rather than the local, so when no token was found the reply
            // carries whatever the global already held.
            accessToken = AppGlobals.token;
            String appId = ServiceLocator.get(ActorLotusApi.class).fetchAppId();
            String commonParams = CommonParams.get();
            data = MapsKt.mapOf(
                    new Pair<String, String>("access_token", accessToken),
                    new Pair<String, String>("common_params", commonParams),
                    new Pair<String, String>("app_id", appId)
            );
        } else if (Intrinsics.areEqual(action, "appId")) {
            String appId = ServiceLocator.get(ActorLotusApi.class).fetchAppId();
            data = CoroutineLauncher.singletonMap(new Pair<>("app_id", appId));
        } else {
            // Gson writes this empty map as "{}", so the page still gets a reply for an unknown
            // action.
            data = MapsKt.emptyMap();
        }
        if (data != null) {
            doJsPostMessage(CoroutineLauncher.buildMessage(getHandlerCode(), new Gson().toJson(data)));
        }
    }
}
