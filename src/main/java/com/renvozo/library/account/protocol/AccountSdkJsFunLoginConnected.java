/*
 * Completes a login that happened inside a web page. handle gets a JSON login result string from
 * the bridge reply's data field or from the data query parameter, and handleJsLogin turns it into
 * a login-success bean. The URL loaded in the web view is captured before any async wait and must
 * pass the WebH5 allow-list before the result is used. A user with log-off status gets an
 * authenticator dialog; any other user goes through the normal login-success handling.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import account.sdk.util.AccountSdkUtils;
import account.webbridge.scheme.BaseSchemeHandler;
import account.webbridge.scheme.SchemeHandler;
import account.ui.login.dialog.AuthenticatorDialogFragment;
import account.internal.JsonUtils;
import account.login.action.LoginSuccessAction;
import app.webh5.module.WebH5Utils;

import org.json.JSONObject;

/**
 * 登录连接
 *
 * @see SchemeHandler
 */
public class AccountSdkJsFunLoginConnected extends SchemeHandler {

    public static class Model implements UnProguard {
    }

    @Override
    public void onBegin(Uri uri) {

    }

    @Override
    public void onEnd(Uri uri) {

    }

    @Override
    public boolean handle(Uri uri, final Activity activity, final CommonWebView webView) {
        if (activity == null) {
            return false;
        }
        // Read now rather than in the callback, so the check uses the page that made the call even
        // if the web view navigates before the reply arrives.
        final String url = (webView != null) ? webView.getUrl() : null;
        BaseSchemeHandler handler = new BaseSchemeHandler(activity, webView, uri);
        if (handler.hasHandlerCode()) {
            handler.requestParams(handler.new ParamCallback(Model.class) {
                @Override
                public void onResponse(String value) {
                    String data = null;
                    try {
                        JSONObject valueJson = new JSONObject(value);
                        // optString gives an empty string for a missing data field, and a parse
                        // failure leaves null; handleJsLogin returns on either.
                        data = valueJson.optString("data");
                    } catch (Exception e) {
                        AccountSdkLog.logWarning(e.getMessage());
                    }
                    handleJsLogin(activity, data, url);
                }

                @Override
                public void onModelParsed(UnProguard model) {
                    Model responseBean = (Model) model;
                }
            });
        } else {
            String data = getQueryParam(uri, "data");
            handleJsLogin(activity, data, url);
        }
        return true;
    }

    public final void handleJsLogin(Activity activity, String data, String enterUrl) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logInfo(">>>> dealJsWithAction: url=" + enterUrl + " <<<<<");
        }

        // Only a URL that passes the allow-list check is accepted; an empty one does not skip it.
        if (WebH5Utils.isUrlAllowed(enterUrl)) {
            // The keyboard closes once the URL is accepted and before parsing, so it closes even
            // when the data turns out not to hold a user.
            AccountSdkUtils.closeKeyboard(activity);
            AccountSdkLoginSuccessBean loginResponseBean = JsonUtils.fromJson(data,
                    AccountSdkLoginSuccessBean.class);
            // Both a bean and its user are needed; a parse that yields no user is logged as a
            // failed login.
            if (loginResponseBean != null && loginResponseBean.getUser() != null) {
                // Outside a FragmentActivity neither branch runs, so a valid login from such a
                // host is dropped without a log.
                if (activity instanceof FragmentActivity) {
                    //只有FragmentActivity才能显示dialogfragment。
                    if (loginResponseBean.getUser().isStatusLogoffApp()) {
                        DialogFragment loginSwitchDialogFragment = new AuthenticatorDialogFragment("phone", "", loginResponseBean);
                        FragmentManager resultFragmentManger = ((FragmentActivity) activity).getSupportFragmentManager();
                        // The tag lets the fragment manager find this dialog again by name.
                        loginSwitchDialogFragment.show(resultFragmentManger, "LoginAuthenticatorDialogFragment");
                    } else {
                        LoginSuccessAction.handleLoginSuccess(activity, "", loginResponseBean, null, true);
                    }
                }
            } else {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.logWarning("login failed. loginResponseBean: null");
                }
            }

        } else {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logError(">>>> dealJsWithAction failed ! url is not in WhiteList <<<<");
            }
        }
    }

}
