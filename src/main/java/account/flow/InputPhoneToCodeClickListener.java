/*
 * On a tap, opens the mobile-phone-code screen for a result. The chosen code comes back to this
 * activity's onActivityResult under request code 17.
 */
package account.flow;

import android.content.Intent;
import android.view.View;

import com.renvozo.library.account.activity.AccountSdkInputPhoneActivity;
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity;

import kotlin.jvm.internal.Intrinsics;

public final class InputPhoneToCodeClickListener implements View.OnClickListener {
    public final AccountSdkInputPhoneActivity activity;

    @Override
    public final void onClick(View v) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Request code 17 is how the returning result is told apart from other results this
        // activity receives.
        activity.startActivityForResult(new Intent(activity, AccountSdkMobilePhoneCodeActivity.class), 17);
    }

    public InputPhoneToCodeClickListener(AccountSdkInputPhoneActivity activity) {
        this.activity = activity;
    }
}
