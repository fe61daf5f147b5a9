/*
 * Closes the phone-input screen on a tap. The non-null check on the captured activity throws
 * before finish if the activity is null.
 */
package account.flow;

import android.view.View;

import com.renvozo.library.account.activity.AccountSdkInputPhoneActivity;

import kotlin.jvm.internal.Intrinsics;

public final class InputPhoneBackClickListener implements View.OnClickListener {
    public final AccountSdkInputPhoneActivity activity;

    @Override
    public final void onClick(View v) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.finish();
    }

    public InputPhoneBackClickListener(AccountSdkInputPhoneActivity activity) {
        this.activity = activity;
    }
}
