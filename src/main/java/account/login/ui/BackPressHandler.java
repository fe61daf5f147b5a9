/*
 * Handles the page's reply to a back press. If the page did not handle it, the web view goes back
 * through its history unless it is on the fragment's start URL, in which case the activity is
 * finished instead. If the page did handle it, a backing event is sent to the page through
 * JavaScript. All state is read from the fragment given at construction.
 */
package account.login.ui;

import app.web.bridge.JsCallback;

import com.renvozo.library.account.activity.AccountSdkExtra;
import com.renvozo.library.account.util.AccountSdkLog;

public final class BackPressHandler
implements JsCallback {
    public final BaseAccountWebFragment presenter;

    public BackPressHandler(BaseAccountWebFragment baseAccountWebFragment) {
        this.presenter = baseAccountWebFragment;
    }

    @Override
    public final void onResult(String backResult) {
        boolean handledByPage;
        try {
            // parseBoolean returns true only for "true" in any letter case; null or any other text
            // gives false, which leads to navigating back.
            handledByPage = Boolean.parseBoolean(backResult);
        } catch (Exception e) {
            AccountSdkLog.logErrorWithThrowable(e.toString(), e);
            // If parsing throws, the page is treated as having handled the press, so nothing
            // navigates or finishes.
            handledByPage = true;
        }
        if (!handledByPage) {
            if (presenter.webView.canGoBack()) {
                String url = presenter.webView.getUrl();
                AccountSdkExtra extra = presenter.accountExtra;
                // With no extras there is no start URL to compare against, so any history is
                // walked back.
                if (extra == null) {
                    presenter.webView.goBack();
                    return;
                }
                // Only go back while not on the page the fragment was opened with.
                String startUrl = extra.webUrl;
                if (url == null || !url.equals(startUrl)) {
                    presenter.webView.goBack();
                    return;
                }
            }
            // Reached when there is no history, or when the current URL equals the start URL.
            presenter.finishActivity();
        } else {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logDebug("back " + backResult);
            }
            // Lets the page react to the back press itself through the bridge's dispatchEvent
            // call.
            presenter.webView.loadUrl("javascript:WebviewJsBridge.dispatchEvent('_account_backing_dispatch_');");
        }
    }
}
