/*
 * Handles a tap on an appeal option in a popup by closing the popup and opening the SDK web page
 * for the appeal flow. It reads the host Activity from the PopupHost and the email from the
 * payload, then builds query parameters and launches the web activity with them.
 */
package account.internal;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.renvozo.library.account.activity.AccountSdkExtra;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;

import com.renvozo.account.util.CommonUtils;
import account.sdk.util.AccountSdkUtils;
import lib.core.sdk.account.internal.action.AppealEmailPayload;
import account.session.AccountSession;

public class AppealClickListener implements View.OnClickListener {

    public final PopupWindow window;

    public final PopupHost callback;

    public final PopupPayload appealInfo;

    public AppealClickListener(PopupWindow window, PopupHost callback, PopupPayload appealInfo) {
        this.window = window;
        this.callback = callback;
        this.appealInfo = appealInfo;
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed and the host's reference cleared before navigation, so the host
        // no longer points at a closed window.
        window.dismiss();
        callback.setPopupWindow(null);

        final PopupPayload data = appealInfo;
        final Activity activity = callback.getActivity();
        // The payload must be an AppealEmailPayload; any other PopupPayload subtype throws
        // ClassCastException here.
        final String email = ((AppealEmailPayload) data).email;
        // A null or empty email leaves only the appeal flag; otherwise the email pair is joined on
        // through concatThree.
        final String appealParam = !TextUtils.isEmpty(email)
                ? CommonUtils.concatThree("&appeal_by=2", "&email=", email) : "&appeal_by=2";

        final AccountSdkExtra extra = new AccountSdkExtra(AccountSession.getClientId(), false);
        AccountSdkUtils.buildLocalWebExtra(extra, "/index.html#/client/dispatch?action=forget", appealParam);
        AccountSdkWebViewActivity.startWithExtraContext(activity, extra);
    }
}
