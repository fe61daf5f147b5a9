/*
 * Input filter that limits a password field to 16 characters and shows a toast whenever input is
 * cut short.
 */
package account.ui;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.renvozo.dreamavatar.R;

import app.toast.ToastUtils;

public class PasswordLengthFilter implements InputFilter {
    public final Activity activity;

    public PasswordLengthFilter(Activity activity, int maxLength, boolean showToast) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // at most 16 characters fit
        int length = 16 - (dest.length() - (dend - dstart));
        // Example: dest holds 14 characters, nothing is replaced, and 5 characters are pasted, so
        // the room left is 2. A toast is shown and only the first 2 characters are kept. Returning
        // null keeps the whole input, and returning "" rejects all of it.
        int inputLength = end - start;
        if (length < inputLength) {
            ToastUtils.showToastOnMainThread(false, this.activity.getResources().getString(R.string.accountsdk_login_password_maxlength_error), Toast.LENGTH_SHORT);
        }
        if (length <= 0) {
            return "";
        }
        if (length >= inputLength) {
            return null;
        }
        return source.subSequence(start, length + start);
    }
}
