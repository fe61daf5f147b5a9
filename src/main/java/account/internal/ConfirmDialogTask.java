/*
 * Runnable that removes the host's full-screen loading and shows a two-button dialog with the
 * given message that does not close on an outside touch. The first-button listener opens the url
 * with the sid appended in the web view activity and then finishes the activity. After the dialog
 * is shown, it is also handed to the host through showDialog.
 */
package account.internal;

import android.app.Activity;
import android.text.TextUtils;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;

import account.session.AccountSession;
import account.ui.AccountLoginDialog;

public class ConfirmDialogTask implements Runnable {
    public final PopupHost host;
    public final Activity activity;
    public final String message;
    public final String url;
    public final String sid;

    public ConfirmDialogTask(PopupHost host, Activity activity, String message, String url, String sid) {
        this.host = host;
        this.activity = activity;
        this.message = message;
        this.url = url;
        this.sid = sid;
    }

    @Override
    public void run() {
        // 取消全屏 Loading
        host.hideLoading();
        AccountLoginDialog.DialogBuilder builder = new AccountLoginDialog.DialogBuilder(activity);
        builder.canceledOnTouchOutside = false;
        builder.message = message;
        builder.cancelText = activity.getResources().getString(R.string.accountsdk_cancel);
        builder.confirmText = activity.getResources().getString(R.string.accountsdk_sure);
        builder.horizontal = true;
        builder.listener = new AccountLoginDialog.DialogButtonListener() {
            @Override
            public void onFirstButtonClick() {
                // The sid is joined with '&', so url must already carry a query string: "page?a=1"
                // with sid "s1" becomes "page?a=1&sid=s1". An empty or null url skips the page,
                // but the activity still finishes.
                if (!TextUtils.isEmpty(url)) {
                    AccountSdkWebViewActivity.startWithUrl(activity,
                            AccountSession.getAccessToken(),
                            null, url + "&sid=" + sid);
                }
                activity.finish();
            }

            @Override
            public void onSecondButtonClick() {
            }

            @Override
            public void onThirdButtonClick() {
            }
        };
        AccountLoginDialog accountLoginDialog = builder.create();
        accountLoginDialog.show();
        host.showDialog(accountLoginDialog);
    }
}
