/*
 * Second step in opening the keyboard when the captcha dialog shows. If the builder's context is
 * an Activity, it schedules ShowKeyboardRunnable on the EditText 100 ms later; otherwise it does
 * nothing.
 */
package account.ui;

import android.app.Activity;
import android.widget.EditText;

public final class RequestFocusRunnable implements Runnable {
    public final CaptchaDialog.CaptchaBuilder builder;
    public final EditText editText;

    public RequestFocusRunnable(CaptchaDialog.CaptchaBuilder captchaBuilder, EditText editText) {
        this.builder = captchaBuilder;
        this.editText = editText;
    }

    @Override
    public final void run() {
        if (builder.context instanceof Activity) {
            editText.postDelayed(new ShowKeyboardRunnable(builder, editText), 100);
        }
    }
}
