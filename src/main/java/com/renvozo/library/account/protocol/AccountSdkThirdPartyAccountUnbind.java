/*
 * Removes a third-party platform binding from the stored user history when the web page asks. It
 * always requests params from the page. It reads "uid" and "type" from the JSON response, clears
 * that platform through AccountSdkUtils, and then posts an ActivityTextRef with the activity and
 * type on the default EventBus. If the params are not valid JSON, the error is logged and nothing
 * is cleared or posted.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import com.renvozo.account.util.CommonUtils;
import account.login.model.ActivityTextRef;
import account.sdk.util.AccountSdkUtils;
import account.webbridge.scheme.BaseSchemeHandler;
import account.webbridge.scheme.SchemeHandler;

import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

/**
 * 此类用于在web调起native的第三方解绑
 */

public class AccountSdkThirdPartyAccountUnbind extends SchemeHandler {

    @Override
    public boolean handle(Uri uri, Activity activity, CommonWebView commonWebView) {
        BaseSchemeHandler schemeHandler = new BaseSchemeHandler(activity, commonWebView, uri);
        schemeHandler.requestParams(schemeHandler.new ParamCallback(Model.class) {
            @Override
            public void onResponse(String params) {
                // The raw params are logged before parsing, so they are recorded even when parsing
                // fails.
                CommonUtils.logMessage("unbind platform message:", params);

                JSONObject json;
                try {
                    json = new JSONObject(params);
                    AccountSdkUserHistoryBean bean = new AccountSdkUserHistoryBean();
                    // optString returns "" for a missing key, so clearUserHistoryPlatform still
                    // runs with an empty uid or platform.
                    bean.setUid(json.optString("uid"));
                    String type = json.optString("type");
                    bean.setPlatform(type);
                    // The history is cleared before the event is posted.
                    AccountSdkUtils.clearUserHistoryPlatform(bean);

                    // The same "type" string is both the platform cleared and the value carried by
                    // the event.
                    ActivityTextRef textRef = new ActivityTextRef(activity, type);
                    EventBus.getDefault().post(textRef);
                } catch (JSONException e) {
                    AccountSdkLog.logErrorWithThrowable(e.toString(), e);
                }
            }

            @Override
            public void onModelParsed(UnProguard model) {
                Model m = (Model) model;
            }
        });
        // This returns true at once, because the clearing happens later in the params callback.
        return true;
    }

    @Override
    public void onBegin(Uri uri) {

    }

    @Override
    public void onEnd(Uri uri) {

    }

    public static class Model implements UnProguard {

    }
}
