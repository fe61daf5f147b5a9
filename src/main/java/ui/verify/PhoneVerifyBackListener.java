/*
 * Click listener for the phone verify screen's back control. It offers a back key to the
 * activity's fragment first and closes the activity only when the fragment leaves it unhandled.
 */
package ui.verify;

import android.view.KeyEvent;
import android.view.View;

import com.renvozo.library.account.activity.verify.AccountSdkVerifyPhoneActivity;

public final class PhoneVerifyBackListener implements View.OnClickListener {

    public final AccountSdkVerifyPhoneActivity activity;

    public PhoneVerifyBackListener(AccountSdkVerifyPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // 未被处理的返回键直接关闭页面
        if (!activity.dispatchKeyToFragment(KeyEvent.KEYCODE_BACK, null)) {
            activity.finish();
        }
    }
}
