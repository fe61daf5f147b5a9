/*
 * Returns the tapped phone country code to the caller. It records the code in the activity's
 * static selectedCode, puts the whole bean in the result under "MOBILE_CODE_BEAN" and finishes the
 * adapter's activity.
 */
package app.account.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.vip.text.ClickUtils;
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity;
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean;

public final class MobileCodeSelectListener implements View.OnClickListener {
    public final AccountSdkMobileCodeBean codeBean;
    public final AccountSdkMobilePhoneCodeActivity.MobileCodeAdapter adapter;

    public MobileCodeSelectListener(AccountSdkMobilePhoneCodeActivity.MobileCodeAdapter mobileCodeAdapter, AccountSdkMobileCodeBean accountSdkMobileCodeBean) {
        this.adapter = mobileCodeAdapter;
        this.codeBean = accountSdkMobileCodeBean;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // A tap for which ClickUtils.isFastClick() returns true is ignored entirely.
        if (!ClickUtils.isFastClick()) {
            Intent intent = new Intent();
            // Static, so the value outlives this activity instance.
            AccountSdkMobilePhoneCodeActivity.selectedCode = codeBean.getCode();
            intent.putExtra("MOBILE_CODE_BEAN", codeBean);
            adapter.activity.setResult(Activity.RESULT_OK, intent);
            adapter.activity.finish();
        }
    }
}
