/*
 * Finishes the AccountSdkFAQActivity given to its constructor whenever the view it is set on is
 * clicked, so that view acts as the screen's close control.
 */
package account.help.listener;

import android.view.View;

import com.renvozo.library.account.activity.help.AccountSdkFAQActivity;

public final class FinishFaqClickListener implements View.OnClickListener {

    public final AccountSdkFAQActivity activity;

    public FinishFaqClickListener(AccountSdkFAQActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int i = AccountSdkFAQActivity.EMPTY_INT;
        activity.finish();
    }
}
