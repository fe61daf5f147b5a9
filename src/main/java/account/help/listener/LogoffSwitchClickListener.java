/*
 * Toggles the logoff query form between account id and phone input. It updates fromType, the area
 * code visibility, the button label, the field hint and the input filters together so they stay in
 * step.
 */
package account.help.listener;

import android.text.InputFilter;
import android.view.View;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.help.AccountSdkLogoffResultActivity;

import account.sdk.util.AccountSdkUtils;

public final class LogoffSwitchClickListener implements View.OnClickListener {

    public final AccountSdkLogoffResultActivity activity;

    public LogoffSwitchClickListener(AccountSdkLogoffResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AccountSdkLogoffResultActivity activity = this.activity;
        int i = AccountSdkLogoffResultActivity.EMPTY_INT;
        // fromType 1 queries by account id, 2 queries by phone number
        if (activity.fromType == 1) {
            activity.fromType = 2;
            // 0 is View.VISIBLE and 8 below is View.GONE.
            activity.tvAreaCode.setVisibility(0);
            activity.btnSwitch.setText(R.string.accountsdk_account_query_by_id);
            activity.etPhoneNumber.setHint(R.string.accountsdk_account_input_logoff_phone_number);
            String areaCode = activity.tvAreaCode.getText().toString();
            // The phone length limit comes from the area code text shown at this moment.
            AccountSdkUtils.setPhoneLengthFilter(activity, areaCode, activity.etPhoneNumber);
        } else {
            activity.fromType = 1;
            activity.tvAreaCode.setVisibility(8);
            activity.btnSwitch.setText(R.string.accountsdk_account_query_by_contact_method);
            activity.etPhoneNumber.setHint(R.string.accountsdk_please_input_account_id);
            // An empty filter array removes the phone length limit, so account ids of any length
            // can be typed.
            activity.etPhoneNumber.setFilters(new InputFilter[0]);
        }
    }
}
