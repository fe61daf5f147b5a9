/*
 * Returns the web login token to the page. After the basic-mode and configuration checks, it reads
 * the token from CookieManager2 and replies through a local callback. The reply is 401002 when no
 * session is logged in, and code 0 with an empty map and a fixed message when the token is empty.
 * Otherwise it is code 0 with the token and the value of AccountSession.getExpiresAt(). Every path
 * returns true.
 */
package app.webview.account;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.open.AccountLogReport;
import com.renvozo.webview.core.CommonWebView;

import java.util.HashMap;

import kotlin.collections.MapsKt;

import account.cookie.CookieManager2;
import account.session.AccountSession;
import app.webview.config.ConfigHolder;
import app.webview.protocol.action.HandlerMeta;
import app.webview.protocol.action.WebViewResult;
import app.webview.script.BaseScript2;

/**
 * 获取WEB无痕登录信串
 */
public final class GetWebTokenProtocol extends BaseScript2 {

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }

    public GetWebTokenProtocol(final Activity activity, final CommonWebView commonWebView, final Uri protocol) {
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
            return true;
        }

        // Same wrapping as the other protocols: a null payload is replaced by an empty map before
        // the result is sent.
        ConfigHolder.CodeCallback mtAccountCallback = new ConfigHolder.CodeCallback() {
            @Override
            public void onCallback(final int code, final String message, final Object o) {
                WebViewResult webViewResult;
                if (o == null) {
                    webViewResult = new WebViewResult(getHandlerCode(), new HandlerMeta(code, message, null, null, null, 28), MapsKt.emptyMap());
                } else {
                    webViewResult = new WebViewResult(getHandlerCode(), new HandlerMeta(code, message, null, null, null, 28), o);
                }
                evaluateJavascript(webViewResult);
            }
        };

        // The token is read before the login check, so the read also happens when the reply is
        // 401002.
        final String webToken = CookieManager2.getWebToken();
        if (!AccountSession.isLoggedIn()) {
            mtAccountCallback.onCallback(401002, "Not Login", null);
        } else if (TextUtils.isEmpty(webToken)) {
            AccountLogReport.Companion.reportLog(AccountLogReport.Level.E, AccountLogReport.Sense.LOGIN,
                    AccountLogReport.Field.ERROR_INFO, "webLogin/getWebViewToken", "webToken is null");
            // An empty token still yields code 0, so the page has to look for encryptedToken in
            // the payload rather than rely on the code.
            mtAccountCallback.onCallback(0, "\u672a\u627e\u5230web_token", MapsKt.emptyMap());
        } else {
            final HashMap<String, Object> data = new HashMap<>();
            data.put("encryptedToken", webToken);
            // expiredSeconds carries the getExpiresAt value unchanged; no unit conversion happens
            // here.
            data.put("expiredSeconds", AccountSession.getExpiresAt());
            mtAccountCallback.onCallback(0, "success", data);
        }
        return true;
    }
}
