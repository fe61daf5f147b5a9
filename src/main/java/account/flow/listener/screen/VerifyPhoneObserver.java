/*
 * Observes verify-phone data from the bind view model and passes each value on to the dialog's
 * showContent. A non-null value opens the verify step for that phone, and a null value returns to
 * the input step.
 */
package account.flow.listener.screen;

import androidx.lifecycle.Observer;

import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;

/**
 * 验证手机号
 */
public final class VerifyPhoneObserver implements Observer<AccountSdkVerifyPhoneDataBean> {

    public final SmsBindDialogFragment dialog;

    public VerifyPhoneObserver(SmsBindDialogFragment provider) {
        this.dialog = provider;
    }

    @Override
    public final void onChanged(AccountSdkVerifyPhoneDataBean bean) {
        int i = SmsBindDialogFragment.defaultState;
        dialog.showContent(bean);
    }
}
