/*
 * Runnable that shows a two-button dialog with the given message that does not close on an outside
 * touch. Its first-button listener opens the url with the sid appended in the web view activity
 * and then finishes the activity. Unlike ConfirmDialogTask, it neither hides a loading view nor
 * hands the dialog to a host.
 */
package account.internal;

import android.app.Activity;
import android.text.TextUtils;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;

import account.session.AccountSession;
import account.ui.AccountLoginDialog;

public class WebRedirectDialogTask implements Runnable {
    public final Activity activity;
    public final String message;
    public final String url;
    public final String sid;

    public WebRedirectDialogTask(Activity activity, String message, String url, String sid) {
        this.activity = activity;
        this.message = message;
        this.url = url;
        this.sid = sid;
    }

    @Override
    public void run() {
        AccountLoginDialog.DialogBuilder builder = new AccountLoginDialog.DialogBuilder(activity);
        builder.canceledOnTouchOutside = false;
        builder.message = message;
        builder.cancelText = activity.getResources().getString(R.string.accountsdk_cancel);
        builder.confirmText = activity.getResources().getString(R.string.accountsdk_sure);
        builder.horizontal = true;
        builder.listener = new AccountLoginDialog.DialogButtonListener() {
            @Override
            public void onFirstButtonClick() {
                // The sid is joined with '&', so url needs an existing query string: "page?a=1"
                // becomes "page?a=1&sid=s1". An empty url skips the page, but the activity still
                // finishes.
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
    }
}
