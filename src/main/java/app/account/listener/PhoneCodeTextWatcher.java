/*
 * Re-filters the phone-code list as the user types in the search box.
 */
package app.account.listener;

import android.text.Editable;
import android.text.TextWatcher;

import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity;

public class PhoneCodeTextWatcher implements TextWatcher {
    public final AccountSdkMobilePhoneCodeActivity activity;

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable editable) {
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public PhoneCodeTextWatcher(AccountSdkMobilePhoneCodeActivity accountSdkMobilePhoneCodeActivity) {
        this.activity = accountSdkMobilePhoneCodeActivity;
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Passes the whole current text on every edit, not just the changed range. Deletions count
        // too, so clearing the box sends an empty string.
        this.activity.applySearchFilter(s.toString());
    }
}
