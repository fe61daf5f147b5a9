/*
 * Hides the soft keyboard of the phone-code search box whenever the code list's scroll state
 * changes.
 */
package app.account.listener;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity;

import account.sdk.util.AccountSdkUtils;

public class PhoneCodeScrollListener extends RecyclerView.OnScrollListener {
    public final AccountSdkMobilePhoneCodeActivity activity;

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

    public PhoneCodeScrollListener(AccountSdkMobilePhoneCodeActivity accountSdkMobilePhoneCodeActivity) {
        this.activity = accountSdkMobilePhoneCodeActivity;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Runs on every state change, including the return to idle, so the keyboard is forced
        // closed when a drag starts and again after a fling settles.
        AccountSdkUtils.forceCloseKeyboard(activity, activity.searchEditText);
    }
}
