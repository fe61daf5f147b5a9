/*
 * Answers a page request for the current user's profile with one synchronous reply. After the
 * basic-mode and configuration checks, it builds one of two replies. If the user is not logged in,
 * it sends a 401002 meta with an empty map. Otherwise it sends a success meta with a map of
 * profile fields. Either pair goes out once through evaluateJavascript, and every path returns
 * true.
 */
package app.webview.account;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.open.AccountUserBean;
import com.renvozo.webview.core.CommonWebView;

import java.util.HashMap;
import java.util.Map;

import kotlin.collections.MapsKt;

import account.sdk.util.AccountSdkUtils;
import account.session.AccountSession;
import app.webview.config.ConfigHolder;
import app.webview.protocol.action.HandlerMeta;
import app.webview.protocol.action.WebViewResult;
import app.webview.script.BaseScript2;

/**
 * Web protocol that returns the logged-in user's profile.
 */
public final class GetUserInfoProtocol extends BaseScript2 {

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }

    public GetUserInfoProtocol(final Activity activity, final CommonWebView commonWebView, final Uri protocol) {
        super(activity, commonWebView, protocol);
    }

    @Override
    public boolean execute() {
        if (CommonWebView.basicMode) {
            evaluateJavascript(new WebViewResult(getHandlerCode(), new HandlerMeta(401001, "Disagree Privacy Policy", null, null, null, 28), null, 4));
            return true;
        }

        if (ConfigHolder.marker == null) {
            evaluateJavascript(new WebViewResult(getHandlerCode(), new HandlerMeta(403, "Scheme Not Support", null, null, null, 28), null, 4));
        } else {
            Map data;
            HandlerMeta handlerMeta;
            final boolean isLogin = AccountSession.isLoggedIn();
            final AccountUserBean userBean = AccountSession.getAccountUser(false);
            // Both the session flag and a cached user are required. A logged-in session with no
            // cached user is therefore reported as not logged in.
            if (!isLogin || userBean == null) {
                data = MapsKt.emptyMap();
                handlerMeta = new HandlerMeta(401002, "Not Login", null, null, null, 28);
            } else {
                // Success here is code 0 with an empty message, whereas the bind and token
                // protocols send "success".
                handlerMeta = new HandlerMeta(0, "", null, null, null, 28);
                data = new HashMap<String, Object>();
                data.put("id", userBean.getId());
                data.put("screenName", userBean.getScreenName());
                data.put("avatar", userBean.getAvatar());
                data.put("gender", userBean.getGender());
                data.put("birthday", userBean.getBirthday());
                data.put("description", userBean.getDescription());
                data.put("country", userBean.getCountry());
                data.put("province", userBean.getProvince());
                data.put("city", userBean.getCity());
                data.put("countryName", userBean.getCountryName());
                data.put("provinceName", userBean.getProvinceName());
                data.put("cityName", userBean.getCityName());

                // Phone fields match the bind protocol: country code and masked number. hasPhone
                // is computed from the raw number, so the page can detect an unbound account
                // without seeing any digits.
                data.put("phoneCode", userBean.getPhoneCc());
                data.put("phone", AccountSdkUtils.maskPhone(userBean.getPhone()));
                data.put("hasPhone", !TextUtils.isEmpty(userBean.getPhone()));
            }
            // One reply covers both branches; the raw Map type lets the empty map and the HashMap
            // share the variable.
            evaluateJavascript(new WebViewResult(getHandlerCode(), handlerMeta, data));
        }
        return true;
    }
}
