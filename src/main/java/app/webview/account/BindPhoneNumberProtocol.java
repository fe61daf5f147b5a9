/*
 * Handles a page request to bind a phone number to the current account. After the basic-mode and
 * configuration checks, it builds a callback that turns code, message and data into a page result.
 * A missing user is answered with 401002. A user who already has a phone gets success with the
 * country code and a masked number. For a user without a phone, a bind screen is opened and the
 * callback is parked in WebLoginManager for that screen to answer. It returns true only for the
 * basic-mode reply or a missing activity, and false otherwise.
 */
package app.webview.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.activity.bind.AccountQuickBindActivity;
import com.renvozo.library.account.activity.bind.AccountSdkBindActivity;
import com.renvozo.library.account.bean.AccountSdkBindDataBean;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.open.AccountLogReport;
import com.renvozo.library.account.open.AccountUserBean;
import com.renvozo.webview.core.CommonWebView;

import java.util.HashMap;

import kotlin.collections.MapsKt;

import account.sdk.util.AccountSdkUtils;
import account.login.util.LoginPlanConfig;
import account.session.AccountSession;
import account.session.WebLoginManager;
import app.webview.config.ConfigHolder;
import app.webview.protocol.action.HandlerMeta;
import app.webview.protocol.action.WebViewResult;
import app.webview.script.BaseScript2;

/**
 * Web protocol that binds a phone number to the logged-in account.
 */
public final class BindPhoneNumberProtocol extends BaseScript2 {

    /**
     * Asks the base script for interval processing; the user-info and token protocols answer false
     * here.
     */
    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }

    public BindPhoneNumberProtocol(final Activity activity, final CommonWebView commonWebView, final Uri protocol) {
        super(activity, commonWebView, protocol);
    }

    @Override
    public boolean execute() {
        // In basic mode the page gets 401001 with no payload, and no account state is read.
        if (CommonWebView.basicMode) {
            evaluateJavascript(new WebViewResult(getHandlerCode(), new HandlerMeta(401001, "Disagree Privacy Policy", null, null, null, 28), null, 4));
            return true;
        }

        final Activity activity = this.getActivity();
        // Without a live activity no bind screen can be opened, so the request ends with no reply
        // sent to the page.
        if (activity == null) {
            return true;
        }
        // With no marker configured the page gets 403, and the method still falls through to
        // return false.
        if (ConfigHolder.marker == null) {
            evaluateJavascript(new WebViewResult(getHandlerCode(), new HandlerMeta(403, "Scheme Not Support", null, null, null, 28), null, 4));
        } else {
            // Shared by every reply below. A null payload becomes an empty map, and unlike
            // AccountLoginCallback no handler code is placed in the meta.
            final ConfigHolder.CodeCallback mtAccountCallback = new ConfigHolder.CodeCallback() {
                @Override
                public void onCallback(final int code, final String message, final Object data) {
                    WebViewResult webViewResult;
                    if (data == null) {
                        webViewResult = new WebViewResult(getHandlerCode(), new HandlerMeta(code, message, null, null, null, 28), MapsKt.emptyMap());
                    } else {
                        webViewResult = new WebViewResult(getHandlerCode(), new HandlerMeta(code, message, null, null, null, 28), data);
                    }
                    evaluateJavascript(webViewResult);
                }
            };
            final AccountUserBean userBean = AccountSession.getAccountUser(false);
            // With no cached user, the failure is logged and 401002 goes out through the same
            // callback the other branches use.
            if (userBean == null) {
                AccountLogReport.Companion.reportLog(AccountLogReport.Level.E, AccountLogReport.Sense.LOGIN,
                        AccountLogReport.Field.ERROR_INFO, "webLogin/bindPhoneNumber", "userBean is null");
                mtAccountCallback.onCallback(401002, "Not Login", null);
            } else if (TextUtils.isEmpty(userBean.getPhone())) {
                // No phone bound yet: open the bind screen, the result comes back through the stored callback
                WebLoginManager.callback = mtAccountCallback;
                final BindUIMode uiMode = BindUIMode.CANCEL_AND_BIND;
                // The bind screen opens only while a session is logged in; otherwise nothing
                // starts and this call sends no reply itself.
                if (AccountSession.isLoggedIn()) {
                    // Both screens receive the mode that LoginPlanConfig returns for
                    // CANCEL_AND_BIND, not the fixed mode directly.
                    final BindUIMode bindUIMode = LoginPlanConfig.resolveBindUIMode(uiMode);
                    // If a quick-login phone is available, the quick bind screen is chosen.
                    // Otherwise the standard bind screen is created with a fresh bind data bean,
                    // an empty handle code and both flags false.
                    if (!TextUtils.isEmpty(AccountSdkUtils.getQuickLoginPhone(activity))) {
                        final AccountSdkBindDataBean bindDataBean = new AccountSdkBindDataBean();
                        final Intent intent = new Intent(activity, AccountQuickBindActivity.class);
                        intent.putExtra("UiMode", bindUIMode);
                        intent.putExtra("bind_data", bindDataBean);
                        intent.putExtra("handle_code", "");
                        intent.putExtra("show_unbind_old_phone", false);
                        activity.startActivity(intent);
                    } else {
                        activity.startActivity(AccountSdkBindActivity.createBindIntent(activity, bindUIMode,
                                new AccountSdkBindDataBean(), "", false, false));
                    }
                }
            } else {
                // The user already has a phone, so an error-level entry with an empty message is
                // logged before success is reported.
                AccountLogReport.Companion.reportLog(AccountLogReport.Level.E, AccountLogReport.Sense.LOGIN,
                        AccountLogReport.Field.ERROR_INFO, "webLogin/bindPhoneNumber", "");
                final HashMap<String, Object> data = new HashMap<>();
                data.put("phoneCode", userBean.getPhoneCc());
                // The page receives only the masked number; the raw phone is used solely for the
                // emptiness check above.
                data.put("phone", AccountSdkUtils.maskPhone(userBean.getPhone()));
                mtAccountCallback.onCallback(0, "success", data);
            }
        }
        // Reached by the 403 reply, the not-login reply, the bind-screen path and the success
        // reply.
        return false;
    }
}
