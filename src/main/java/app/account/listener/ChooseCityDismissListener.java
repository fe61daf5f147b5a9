/*
 * Forwards a click to the choose-city activity's back-press dispatcher, so the view acts like the
 * system back button.
 */
package app.account.listener;

import android.view.View;

import com.renvozo.library.account.city.activity.AccountSdkChooseCityActivity;

public final class ChooseCityDismissListener implements View.OnClickListener {
    public final AccountSdkChooseCityActivity activity;

    public ChooseCityDismissListener(AccountSdkChooseCityActivity accountSdkChooseCityActivity) {
        this.activity = accountSdkChooseCityActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Registered back callbacks get the press first; if none handles it, the activity's
        // default back behaviour runs.
        this.activity.getOnBackPressedDispatcher().onBackPressed();
    }
}
