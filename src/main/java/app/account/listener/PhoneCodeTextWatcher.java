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
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public PhoneCodeTextWatcher(AccountSdkMobilePhoneCodeActivity accountSdkMobilePhoneCodeActivity) {
        this.activity = accountSdkMobilePhoneCodeActivity;
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Filters on every change using the whole current text. The start and count arguments are
        // ignored.
        this.activity.applySearchFilter(charSequence.toString());
    }
}
