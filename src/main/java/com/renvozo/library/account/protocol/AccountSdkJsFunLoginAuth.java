/*
 * Routes a third-party login request from the page to the scheme listener. handle takes a login
 * type and an action number, either from the Model the bridge parses or from the type and action
 * query parameters. loginWithType then maps the type string to the matching listener callback.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import account.webbridge.scheme.BaseSchemeHandler;
import account.webbridge.scheme.SchemeHandler;

/**
 * 授权回调类型处理
 *
 * @see SchemeHandler
 */
public class AccountSdkJsFunLoginAuth extends SchemeHandler {

    /**
     * Filled from the page's reply; type selects the provider, and action is a numeric string
     * passed on as an int.
     */
    public static class Model implements UnProguard {
        public String type;
        public String action;
    }

    @Override
    public void onBegin(Uri uri) {

    }

    @Override
    public void onEnd(Uri uri) {

    }

    @Override
    public boolean handle(Uri uri, Activity activity, CommonWebView webView) {

        BaseSchemeHandler handler = new BaseSchemeHandler(activity, webView, uri);
        boolean hasHandlerCode = handler.hasHandlerCode();
        getQueryParam(uri, "handler");
        if (hasHandlerCode) {
            handler.requestParams(handler.new ParamCallback(Model.class) {
                @Override
                public void onModelParsed(UnProguard model) {
                    Model data = (Model) model;
                    // A null model means nothing could be parsed, and no login is attempted.
                    if (data != null) {
                        loginWithType(data.type, data.action);
                    }
                }
            });
        } else {
            loginWithType(getQueryParam(uri, "type"), getQueryParam(uri, "action"));
        }

        // Returns true even when the type is empty and nothing is done.
        return true;
    }

    public final void loginWithType(String actionType, String actionStatus) {
        // An empty or null type ends the call before the listener is fetched.
        if (TextUtils.isEmpty(actionType)) {
            return;
        }
        int action = 0;
        if (!TextUtils.isEmpty(actionStatus)) {
            // For example, "2" gives 2, while "abc" or an absent value leaves 0.
            try {
                action = Integer.valueOf(actionStatus);
            } catch (NumberFormatException e) {
                // 非数字时保持为0
            }
        }

        AccountSdkLog.logDebug("loginAction:" + action + ", loginType:" + actionType);
        SchemeHandler.SchemeListener listener = getListener();
        // Matching is exact and case-sensitive: "wechat" calls onWechatLogin(action), while
        // "WeChat" or an unknown provider falls to default and nothing happens. Each case also
        // does nothing when no listener is set.
        switch (actionType) {
            case "weibo":
                if (listener != null) {
                    listener.onWeiboLogin(action);
                }
                break;
            case "qq":
                if (listener != null) {
                    listener.onQqLogin(action);
                }
                break;
            case "wechat":
                if (listener != null) {
                    listener.onWechatLogin(action);
                }
                break;
            case "yy":
                if (listener != null) {
                    listener.onYyLogin(action);
                }
                break;
            case "google":
                if (listener != null) {
                    listener.onGoogleLogin(action);
                }
                break;
            case "facebook":
                if (listener != null) {
                    listener.onFacebookLogin(action);
                }
                break;
            case "huawei":
                if (listener != null) {
                    listener.onHuaweiLogin(action);
                }
                break;
            default:
                break;
        }
    }
}
