/*
 * Runnable that switches a password field's visibility: false masks the text with
 * PasswordTransformationMethod, true shows it with HideReturnsTransformationMethod, then the
 * cursor goes to the end and the default typeface is set.
 */
package account.login.action;

import android.graphics.Typeface;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;

import com.renvozo.library.account.widget.AccountSdkClearEditText;

public class PasswordVisibilityToggle implements Runnable {

    public final boolean hidePassword;
    public final AccountSdkClearEditText editText;

    public PasswordVisibilityToggle(boolean hidePassword, AccountSdkClearEditText editText) {
        this.hidePassword = hidePassword;
        this.editText = editText;
    }

    @Override
    public void run() {
        if (!hidePassword) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // Puts the cursor after the last character.
        editText.setSelection(editText.getText().length());
        editText.setTypeface(Typeface.DEFAULT);
    }
}
