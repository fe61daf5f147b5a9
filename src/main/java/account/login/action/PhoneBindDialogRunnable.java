/*
 * Shows a login dialog with three choices for a phone number bound to an account. A page event is
 * reported first, then each button reports its own event. The confirm button opens SMS login with
 * the phone extra. The other button opens the set-password flow, with the phone number as
 * parameters when one is known. Cancel only reports.
 */
package account.login.action;

import android.text.TextUtils;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.UI;
import com.renvozo.library.account.util.login.LoginSession;

import com.renvozo.account.util.CommonUtils;
import account.net.interceptor.AccountStatistics;
import account.session.AccountSession;
import account.session.LoginConfig;
import account.ui.AccountLoginDialog;

public class PhoneBindDialogRunnable implements Runnable {

    public final BaseAccountSdkActivity activity;

    public final String title;

    public final AccountSdkPhoneExtra extra;

    public PhoneBindDialogRunnable(BaseAccountSdkActivity activity, String title, AccountSdkPhoneExtra extra) {
        this.activity = activity;
        this.title = title;
        this.extra = extra;
    }

    @Override
    public void run() {
        // The dialog-shown event is reported before the dialog is built.
        AccountStatistics.reportPageEvent(SceneType.FULL_SCREEN, "3", "1", "C3A1L2");
        AccountLoginDialog.DialogBuilder builder = new AccountLoginDialog.DialogBuilder(activity);
        // Touching outside does not close the dialog, so the user has to pick one of the buttons.
        builder.canceledOnTouchOutside = false;
        builder.title = activity.getResources().getString(R.string.accountsdk_login_dialog_title);
        // The constructor's title argument becomes the dialog's message, under a fixed resource
        // title.
        builder.message = title;
        builder.cancelText = activity.getResources().getString(R.string.accountsdk_cancel);
        builder.otherText = activity.getResources().getString(R.string.accountsdk_login_phone_set_pwd);
        builder.confirmText = activity.getResources().getString(R.string.accountsdk_login_quick_dialog_sure);
        builder.listener = new AccountLoginDialog.DialogButtonListener() {
            @Override
            public void onSecondButtonClick() {
                AccountStatistics.reportPageEvent(SceneType.FULL_SCREEN, "3", "2", "C3A2L2S2");
                // With no extra or no phone number, set-password opens without parameters. For
                // example, phoneNum "12345" with phoneCc "44" gives "phone=12345&phone_cc=44", and
                // an empty phoneCc gives "phone=12345".
                if (extra == null || TextUtils.isEmpty(extra.phoneNum)) {
                    AccountSession.openSetPassword(activity, null);
                } else {
                    String partPhoneNumStr = CommonUtils.newBuilderWithString("phone=").append(extra.phoneNum).toString();
                    String phoneCcStr = TextUtils.isEmpty(extra.phoneCc) ? partPhoneNumStr : CommonUtils.newBuilderWithTwoStrings(partPhoneNumStr, "&phone_cc=").append(extra.phoneCc).toString();
                    AccountSession.openSetPassword(activity, phoneCcStr);
                }
            }

            @Override
            public void onFirstButtonClick() {
                AccountStatistics.reportPageEvent(SceneType.FULL_SCREEN, "3", "2", "C3A2L2S1");
                // Each tap builds a new full-screen LoginSession that carries the phone extra into
                // the SMS login activity.
                LoginSession loginSession = new LoginSession(new LoginConfig(UI.FULL_SCREEN));
                loginSession.phoneExtra = extra;
                AccountSdkLoginSmsActivity.launch(activity, loginSession);
            }

            @Override
            public void onThirdButtonClick() {
                // Cancel only records the event; the dialog builder decides whether the dialog
                // closes.
                AccountStatistics.reportPageEvent(SceneType.FULL_SCREEN, "3", "2", "C3A2L2S3");
            }
        };
        builder.create().show();
    }
}
