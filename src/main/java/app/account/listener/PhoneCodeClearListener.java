/*
 * Clears the phone code activity's search field when the attached view is clicked.
 */
package app.account.listener;

import android.view.View;

import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity;

public final class PhoneCodeClearListener implements View.OnClickListener {
    public final AccountSdkMobilePhoneCodeActivity activity;

    public PhoneCodeClearListener(AccountSdkMobilePhoneCodeActivity accountSdkMobilePhoneCodeActivity) {
        this.activity = accountSdkMobilePhoneCodeActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // TextView treats a null argument as empty text, so this leaves the field holding an empty
        // string.
        this.activity.searchEditText.setText(null);
    }
}
