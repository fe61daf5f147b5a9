/*
 * Takes refreshed login data from the web page and applies it to the native session. The JSON
 * string under "data" comes either from a params callback, when a handler code exists, or from the
 * URI query. handleRefreshToken parses it into an AccountSdkLoginSuccessBean and stores the token
 * under the AccountSession client id. If the bean carries a device password, it also updates the
 * user history. It then posts a LoginSuccessHolder on the default EventBus. The token is stored
 * before the event is posted.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import account.login.model.LoginSuccessHolder;
import account.session.AccountSession;
import account.sdk.util.AccountSdkUtils;
import account.webbridge.scheme.BaseSchemeHandler;
import account.webbridge.scheme.SchemeHandler;
import account.internal.JsonUtils;
import account.internal.SessionStore;

import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

public class AccountSdkJsFunRefreshToken extends SchemeHandler {
    @Override
    public boolean handle(Uri uri, Activity activity, CommonWebView commonWebView) {
        if (activity == null) {
            return false;
        }
        BaseSchemeHandler schemeHandler = new BaseSchemeHandler(activity, commonWebView, uri);
        // With a handler code the data is requested from the page asynchronously. Without one it
        // is read from the "data" query parameter.
        if (schemeHandler.hasHandlerCode()) {
            schemeHandler.requestParams(schemeHandler.new ParamCallback(Model.class) {
                @Override
                public void onResponse(String params) {
                    String data = null;
                    try {
                        JSONObject jsonObject = new JSONObject(params);
                        // A missing key gives "". Invalid JSON leaves data null. Both cases stop
                        // early in handleRefreshToken.
                        data = jsonObject.optString("data");
                    } catch (JSONException e) {
                        AccountSdkLog.logWarning(e.getMessage());
                    }
                    // This call sits outside the try, so it still runs after a parse warning,
                    // where null data makes it return at once.
                    handleRefreshToken(data);
                }

                @Override
                public void onModelParsed(UnProguard model) {
                    Model m = ((Model) model);
                }
            });
        } else {
            String data = getQueryParam(uri, "data");
            handleRefreshToken(data);
        }
        // This reports handled even when the data turns out empty or unparseable.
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

    public final void handleRefreshToken(String data) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logInfo("-->>> dealWithJsAction");
        }
        // Null or empty data ends the call here, so nothing is saved and no event is posted.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        if (!TextUtils.isEmpty(data)) {
            final AccountSdkLoginSuccessBean loginSuccessBean = JsonUtils.fromJson(data, AccountSdkLoginSuccessBean.class);
            // A null result from JsonUtils.fromJson means the string did not map to a bean, and
            // nothing is stored or posted.
            if (loginSuccessBean != null) {
                // The token is saved first, so the session store already holds it when the event
                // below goes out.
                SessionStore.saveRefreshedToken(loginSuccessBean, AccountSession.getClientId());
                // Store the refreshed device password in the user history
                final String revisedPwd = loginSuccessBean.getDevice_login_pwd();
                if (!TextUtils.isEmpty(revisedPwd)) {
                    // String.valueOf turns the uid into the string form the history bean takes;
                    // for example a uid of 12345 becomes "12345".
                    final String revisedUid = String.valueOf(loginSuccessBean.getUid());
                    AccountSdkUserHistoryBean bean = new AccountSdkUserHistoryBean();
                    bean.setDevicePassword(revisedPwd);
                    bean.setUid(revisedUid);
                    bean.setRefreshDevicePassword(true);
                    AccountSdkUtils.updateUserHistory(bean);
                }
                LoginSuccessHolder loginSuccess = new LoginSuccessHolder(loginSuccessBean);
                // The event is posted whether or not a device password was present.
                EventBus.getDefault().post(loginSuccess);
            }
        }
    }
}
