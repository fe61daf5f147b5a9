/*
 * Finishes the AccountSdkLogoffResultActivity given to its constructor whenever the view it is set
 * on is clicked. It holds a strong reference to that activity, so it belongs on views owned by it.
 */
package account.help.listener;

import android.view.View;

import com.renvozo.library.account.activity.help.AccountSdkLogoffResultActivity;

public final class FinishLogoffClickListener implements View.OnClickListener {

    public final AccountSdkLogoffResultActivity activity;

    public FinishLogoffClickListener(AccountSdkLogoffResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AccountSdkLogoffResultActivity activity = this.activity;
        int i = AccountSdkLogoffResultActivity.EMPTY_INT;
        activity.finish();
    }
}
