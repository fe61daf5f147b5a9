/*
 * Three-button dialog listener for SMS phone binding. The first button re-sends the bind request
 * for the held phone and verify data. The third closes the dialog, blanks the phone number in the
 * current verify data and posts state 2 to the timer state. The second does nothing.
 */
package app.account.ui.adapter;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsBindViewModel;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;

import account.ui.AccountLoginDialog;
import account.ui.FixedWidthDialog;

public final class SmsBindCallback implements AccountLoginDialog.DialogButtonListener {

    public final FixedWidthDialog dialog;
    public final AccountSdkSmsBindViewModel viewModel;
    public final BaseAccountSdkActivity activity;
    public final AccountSdkVerifyPhoneDataBean bean;
    public final String phone;

    public SmsBindCallback(FixedWidthDialog dialog, AccountSdkSmsBindViewModel viewModel, BaseAccountSdkActivity activity, AccountSdkVerifyPhoneDataBean bean, String phone) {
        this.dialog = dialog;
        this.viewModel = viewModel;
        this.activity = activity;
        this.bean = bean;
        this.phone = phone;
    }

    @Override
    public void onSecondButtonClick() {

    }

    @Override
    public void onFirstButtonClick() {
        // 发起强制绑定
        viewModel.requestAssocPhone(activity, dialog, bean, phone, true);
    }

    @Override
    public void onThirdButtonClick() {
        // dialog may be null, so it is dismissed only when set.
        if (dialog != null) {
            dialog.dismiss();
        }
        // The current verify object is changed in place and no new value is posted, so observers
        // are not told that the number was blanked.
        AccountSdkVerifyPhoneDataBean oldData = viewModel.verifyDataLive.getValue();
        if (oldData != null) {
            oldData.setPhoneNum("");
        }
        viewModel.timerState.postValue(2);
    }
}
