/*
 * Tells the user that the phone login password was wrong and offers SMS login instead. The confirm
 * button reports an event and launches the full-screen SMS login activity with the given phone
 * extra. The other buttons do nothing in this class.
 */
package account.login.action;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.UI;
import com.renvozo.library.account.util.login.LoginSession;

import account.net.interceptor.AccountStatistics;
import account.session.LoginConfig;
import account.ui.AccountLoginDialog;

public class SmsLoginDialogRunnable implements Runnable {

    public final BaseAccountSdkActivity activity;

    public final AccountSdkPhoneExtra extra;

    public SmsLoginDialogRunnable(BaseAccountSdkActivity activity, AccountSdkPhoneExtra extra) {
        this.activity = activity;
        this.extra = extra;
    }

    @Override
    public void run() {
        AccountLoginDialog.DialogBuilder builder = new AccountLoginDialog.DialogBuilder(activity);
        // Touching outside does not close the dialog, so the user has to press a button.
        builder.canceledOnTouchOutside = false;
        builder.title = activity.getResources().getString(R.string.accountsdk_login_dialog_title);
        builder.message = activity.getResources().getString(R.string.accountsdk_login_phone_error_pwd);
        builder.cancelText = activity.getResources().getString(R.string.accountsdk_cancel);
        // No otherText is set, unlike the phone-bind dialog.
        builder.confirmText = activity.getResources().getString(R.string.accountsdk_login_quick_dialog_sure);
        builder.listener = new AccountLoginDialog.DialogButtonListener() {
            // Left empty because this dialog sets no text for a second button.
            @Override
            public void onSecondButtonClick() {
            }

            @Override
            public void onFirstButtonClick() {
                // Uses the same event code as the phone-bind dialog's SMS-login choice.
                AccountStatistics.reportPageEvent(SceneType.FULL_SCREEN, "3", "2", "C3A2L2S1");
                LoginSession loginSession = new LoginSession(new LoginConfig(UI.FULL_SCREEN));
                loginSession.phoneExtra = extra;
                AccountSdkLoginSmsActivity.launch(activity, loginSession);
            }

            @Override
            public void onThirdButtonClick() {
            }
        };
        builder.create().show();
    }
}
