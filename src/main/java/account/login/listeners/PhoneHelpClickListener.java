/*
 * Opens the help center from the phone login screen after logging a help click. It sends a "from"
 * value plus the area code and phone number read from the screen's views as extras.
 */
package account.login.listeners;

import android.content.Intent;
import android.view.View;

import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginPhoneActivity;
import com.renvozo.library.account.analytics.ScreenName;

import account.analytics.access.AccountStatistics;

public final class PhoneHelpClickListener implements View.OnClickListener {
    public final AccountSdkLoginPhoneActivity activity;

    public PhoneHelpClickListener(AccountSdkLoginPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AccountStatistics.logFullClickWithDefaults(ScreenName.PASSWORD, "help", activity.getRuleViewModel().isPolicyAccepted(), null, null, null, 56);
        CharSequence areaCodeText = activity.getDataBinding().areaCodeText.getText();
        String areaCodeLabel;
        // Without area code text the label falls back to "+86", so a label is always available for
        // the steps below.
        if (areaCodeText == null || (areaCodeLabel = areaCodeText.toString()) == null) {
            areaCodeLabel = "+86";
        }
        // Removes every plus sign and the surrounding whitespace, so a label of " +86 " becomes
        // "86".
        String areaCode = kotlin.text.StringsKt.trim((CharSequence) kotlin.text.StringsKt.replace(areaCodeLabel, "+", "", false)).toString();
        // The typed phone number is trimmed of surrounding whitespace before it is sent.
        String phoneNumber = kotlin.text.StringsKt.trim(String.valueOf(activity.getDataBinding().phoneInput.getText())).toString();
        Intent intent = new Intent(activity, AccountSdkHelpCenterActivity.class);
        intent.putExtra("from", 4);
        intent.putExtra("areaCode", areaCode);
        intent.putExtra("phoneNumber", phoneNumber);
        activity.startActivity(intent);
    }
}
