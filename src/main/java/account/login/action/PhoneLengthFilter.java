/*
 * Runnable that caps a phone field's length by country code: 11 characters for 86 or +86, 18 for
 * any other code, null included.
 */
package account.login.action;

import android.text.InputFilter;
import android.widget.EditText;

public class PhoneLengthFilter implements Runnable {

    public final String countryCode;
    public final EditText phoneEditText;

    public PhoneLengthFilter(String countryCode, EditText phoneEditText) {
        this.countryCode = countryCode;
        this.phoneEditText = phoneEditText;
    }

    @Override
    public void run() {
        if ("86".equals(countryCode) || "+86".equals(countryCode)) {
            // setFilters replaces the whole filter array, so any filters set earlier on the field
            // are dropped.
            phoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        } else {
            phoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        }
    }
}
