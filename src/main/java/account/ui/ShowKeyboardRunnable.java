/*
 * Forces the soft keyboard open for the captcha EditText. The cast requires builder.context to be
 * an Activity, which RequestFocusRunnable checks before scheduling this.
 */
package account.ui;

import android.app.Activity;
import android.widget.EditText;

import account.sdk.util.AccountSdkUtils;

public final class ShowKeyboardRunnable implements Runnable {
    public final CaptchaDialog.CaptchaBuilder builder;
    public final EditText editText;

    public ShowKeyboardRunnable(CaptchaDialog.CaptchaBuilder captchaBuilder, EditText editText) {
        this.builder = captchaBuilder;
        this.editText = editText;
    }

    @Override
    public final void run() {
        AccountSdkUtils.forceOpenKeyboard((Activity) builder.context, editText);
    }
}
