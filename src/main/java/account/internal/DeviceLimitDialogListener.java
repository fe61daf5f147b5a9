/*
 * Dialog listener whose first button opens the web page for the device-limit login protection
 * check, passing the client id, a fixed dispatch path and the sid; the other buttons do nothing.
 */
package account.internal;

import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;

import account.session.AccountSession;
import account.ui.AccountLoginDialog;

import kotlin.jvm.internal.Intrinsics;

public class DeviceLimitDialogListener implements AccountLoginDialog.DialogButtonListener {
    public final BaseAccountSdkActivity activity;
    public final String sid;

    public DeviceLimitDialogListener(BaseAccountSdkActivity activity, String sid) {
        this.activity = activity;
        this.sid = sid;
    }

    @Override
    public void onFirstButtonClick() {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(sid, "sid");
        // Example: sid "abc" gives "&type=device-limited&sid=abc". The null checks above throw
        // before this line if either field is null.
        String originUrl = Intrinsics.stringPlus("&type=device-limited&sid=", sid);
        AccountSdkWebViewActivity.startWithUrl(activity, AccountSession.getClientId(),
                "/index.html#/client/dispatch?action=login_protect_verify", originUrl);
    }

    @Override
    public void onSecondButtonClick() {
    }

    @Override
    public void onThirdButtonClick() {
    }
}
