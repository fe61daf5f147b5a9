/*
 * Adds login headers to web-view requests: when the caller marks the request as authorized, the
 * account access token and the stored web token are each added only if non-empty; otherwise the
 * map is left untouched. When debug logging is on, only the header names and the authorized flag
 * are logged, never the token values.
 */
package account.cookie;

import android.text.TextUtils;

import com.renvozo.library.account.util.AccountSdkLog;

import java.util.Map;

import account.session.AccountSession;
import app.webview.callback.ResponseCallback;

public final class WebViewHeaderInjector implements ResponseCallback {
    /**
     * Single shared instance; it holds no state, so one object serves every caller.
     */
    public static final WebViewHeaderInjector INSTANCE = new WebViewHeaderInjector();

    @Override
    public final void onResponse(Map headerMap, boolean authorized) {
        CookieManager2 instance = CookieManager2.instance;
        if (authorized) {
            String accessToken = AccountSession.getAccessToken();
            if (!TextUtils.isEmpty(accessToken)) {
                headerMap.put("Access-Token", accessToken);
            }
            String webToken = CookieManager2.getWebToken();
            if (!TextUtils.isEmpty(webToken)) {
                headerMap.put("Web-Access-Token", webToken);
            }
        }
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            // 只输出 Header 名称，不输出 Token 值
            AccountSdkLog.logInfo("register webview header " + (headerMap == null ? null : headerMap.keySet())
                    + ", safeDomain=" + authorized);
        }
    }
}
