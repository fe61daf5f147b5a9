/*
 * Forwards each verify-phone data value from an observed source to the bind activity, which shows
 * its fragment with that data. BindFailureObserver takes the same path with null data.
 */
package account.bind.click;

import androidx.lifecycle.Observer;

import com.renvozo.library.account.activity.bind.AccountSdkBindActivity;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;

public final class VerifyDataObserver implements Observer {
    public final AccountSdkBindActivity activity;

    public VerifyDataObserver(AccountSdkBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        AccountSdkVerifyPhoneDataBean accountSdkVerifyPhoneDataBean = (AccountSdkVerifyPhoneDataBean) obj;
        int defaultCode = AccountSdkBindActivity.DEFAULT_CODE;
        activity.showFragment(accountSdkVerifyPhoneDataBean);
    }
}
