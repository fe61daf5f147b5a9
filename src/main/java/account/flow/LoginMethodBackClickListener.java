/*
 * Closes the login-method screen on a tap. The non-null check on the captured activity throws
 * before finish if the activity is null.
 */
package account.flow;

import android.view.View;

import com.renvozo.library.account.activity.AccountSdkLoginMethodActivity;

import kotlin.jvm.internal.Intrinsics;

public final class LoginMethodBackClickListener implements View.OnClickListener {
    public final AccountSdkLoginMethodActivity activity;

    @Override
    public final void onClick(View v) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.finish();
    }

    public LoginMethodBackClickListener(AccountSdkLoginMethodActivity activity) {
        this.activity = activity;
    }
}
