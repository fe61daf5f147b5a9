/*
 * Keeps the builder and the code field it was created with, and overrides only dismiss, so the
 * keyboard hides on every route that closes the dialog.
 */
package account.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The captcha dialog that closes the soft keyboard of its code field when it goes away.
 */
public class KeyboardHidingCaptchaDialog extends CaptchaDialog {
    public final CaptchaBuilder builder;
    public final EditText editText;

    public KeyboardHidingCaptchaDialog(CaptchaBuilder builder, Context context, int themeResId, EditText editText) {
        super(context, themeResId);
        this.builder = builder;
        this.editText = editText;
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before super.dismiss() so that the code field's window token is
        // read while the dialog's window is still showing; getSystemService can return null, hence
        // the check.
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        super.dismiss();
    }
}
