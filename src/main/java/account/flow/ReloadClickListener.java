package account.flow;

import android.view.View;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;

/**
 * A tap on the page content closes the soft keyboard.
 */
public final class ReloadClickListener implements View.OnClickListener {
    public final BaseAccountSdkActivity activity;

    @Override
    public final void onClick(View v) {
        activity.hideKeyboard();
    }

    public ReloadClickListener(BaseAccountSdkActivity activity) {
        this.activity = activity;
    }
}
