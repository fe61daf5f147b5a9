/*
 * Opens the help center from the SMS login screen. It logs a help click under the input-step or
 * verify-step screen name, then starts the help activity with a "from" value and the area code and
 * number from the view model's phone extra.
 */
package account.login.listeners;

import android.content.Intent;
import android.view.View;

import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;

import account.analytics.access.AccountStatistics;

public final class SmsHelpClickListener implements View.OnClickListener {
    public final AccountSdkLoginSmsActivity activity;

    public SmsHelpClickListener(AccountSdkLoginSmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The input step logs with the policy-accepted flag and 56; the verify step passes null
        // for that flag and 60.
        if (activity.isInputStepShown()) {
            AccountStatistics.logFullClickWithDefaults(ScreenName.SMS, "help", activity.getRuleViewModel().isPolicyAccepted(), null, null, null, 56);
        } else {
            AccountStatistics.logFullClickWithDefaults(ScreenName.SMS_VERIFY, "help", null, null, null, null, 60);
        }
        AccountSdkPhoneExtra areaCodeExtra = activity.getLoginViewModel().phoneExtra;
        String areaCode;
        // A missing extra or code falls back to "86", already without the plus sign the phone
        // screen strips off.
        if (areaCodeExtra == null || (areaCode = areaCodeExtra.phoneCc) == null) {
            areaCode = "86";
        }
        AccountSdkPhoneExtra phoneNumberExtra = activity.getLoginViewModel().phoneExtra;
        String phoneNumber;
        // A missing extra or number becomes an empty string.
        if (phoneNumberExtra == null || (phoneNumber = phoneNumberExtra.phoneNum) == null) {
            phoneNumber = "";
        }
        Intent intent = new Intent(activity, AccountSdkHelpCenterActivity.class);
        intent.putExtra("from", 2);
        intent.putExtra("areaCode", areaCode);
        intent.putExtra("phoneNumber", phoneNumber);
        activity.startActivity(intent);
    }
}
