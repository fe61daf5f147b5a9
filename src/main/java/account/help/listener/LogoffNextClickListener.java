/*
 * Handles the next step of the logoff query form. It reads the typed text and, when that is empty,
 * shows the field's hint as a message. Otherwise it fills the activity's shared verifyPhoneData
 * bean according to fromType. In phone mode it requests a verification code through the activity's
 * view model; in any other mode it treats the text as an account id and opens
 * AccountSdkInputPhoneActivity with the bean.
 */
package account.help.listener;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.renvozo.library.account.activity.AccountSdkInputPhoneActivity;
import com.renvozo.library.account.activity.help.AccountSdkLogoffResultActivity;
import com.renvozo.library.account.activity.viewmodel.AccountSdkInputPhoneViewModel;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;
import com.renvozo.library.account.widget.AccountSdkClearEditText;

import kotlin.text.StringsKt;

public final class LogoffNextClickListener implements View.OnClickListener {

    public final AccountSdkLogoffResultActivity activity;

    public LogoffNextClickListener(AccountSdkLogoffResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AccountSdkLogoffResultActivity activity = this.activity;
        int i = AccountSdkLogoffResultActivity.EMPTY_INT;
        AccountSdkClearEditText phoneNumberView = activity.etPhoneNumber;
        String input = String.valueOf(phoneNumberView.getText());
        if (TextUtils.isEmpty(input)) {
            activity.showMessage(activity.etPhoneNumber.getHint().toString());
            return;
        }
        String empty = "";
        if (activity.fromType == 2) {
            // Every "+" is removed case-sensitively, so " +44 " becomes " 44 " before the trim
            // below.
            String areaCode = StringsKt.replace(activity.tvAreaCode.getText().toString(), "+", empty, false);
            // trim leading and trailing whitespace
            int end = areaCode.length() - 1;
            int start = 0;
            boolean startFound = false;
            // The loop first moves start past leading chars at or below space, then moves end back
            // past trailing ones; " 44 " yields "44", and an all-blank code leaves start at end +
            // 1, giving an empty string.
            while (start <= end) {
                boolean isBlank = areaCode.charAt(!startFound ? start : end) <= ' ';
                if (!startFound) {
                    if (!isBlank) {
                        startFound = true;
                    } else {
                        start++;
                    }
                } else if (!isBlank) {
                    break;
                } else {
                    end--;
                }
            }
            String phoneCc = areaCode.subSequence(start, end + 1).toString();
            activity.verifyPhoneData.setPhoneCC(phoneCc);
            activity.verifyPhoneData.setPhoneNum(input);
            // The bean is reused between modes, so the unused field is cleared to keep a stale
            // account id from going out.
            activity.verifyPhoneData.setAccountId(empty);
            ((AccountSdkInputPhoneViewModel) activity.viewModel.getValue()).requestVerifyCode(activity, activity.verifyPhoneData, null, -1);
            return;
        }
        // Likewise, the phone fields are cleared before the account id is stored.
        activity.verifyPhoneData.setPhoneCC(empty);
        activity.verifyPhoneData.setPhoneNum(empty);
        activity.verifyPhoneData.setAccountId(input);
        AccountSdkVerifyPhoneDataBean accountSdkVerifyPhoneDataBean = activity.verifyPhoneData;
        Intent intent = new Intent(activity, AccountSdkInputPhoneActivity.class);
        // The bean travels under the "entity" key; putExtra only accepts it as a Parcelable or
        // Serializable.
        intent.putExtra("entity", accountSdkVerifyPhoneDataBean);
        activity.startActivity(intent);
    }
}
