package account.flow;

import android.view.View;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;

/**
 * Asks the activity to reload its web view.
 */
public final class ReloadClickListener implements View.OnClickListener {
    public final BaseAccountSdkActivity activity;

    @Override
    public final void onClick(View v) {
        activity.reloadWebView();
    }

    public ReloadClickListener(BaseAccountSdkActivity activity) {
        this.activity = activity;
    }
}
