/*
 * Observes LiveData on the SMS login screen, casting each emitted value to the verify-phone bean
 * and passing it to the activity's showStep. A value of another type throws ClassCastException.
 */
package account.login.listeners;

import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;

public final class SmsVerifyObserver implements androidx.lifecycle.Observer {
    public final AccountSdkLoginSmsActivity activity;

    public SmsVerifyObserver(AccountSdkLoginSmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        AccountSdkVerifyPhoneDataBean bean = (AccountSdkVerifyPhoneDataBean) obj;
        activity.showStep(bean);
    }
}
