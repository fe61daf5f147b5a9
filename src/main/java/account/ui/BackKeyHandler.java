/*
 * Captcha dialog variant that force-closes the soft keyboard for its EditText before every
 * dismiss.
 */
package account.ui;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import account.sdk.util.AccountSdkUtils;

public class BackKeyHandler extends CaptchaDialog {
    public final CaptchaDialog.CaptchaBuilder builder;
    public final EditText editText;

    @Override
    public void dismiss() {
        // The cast requires builder.context to be an Activity; any other Context throws
        // ClassCastException here.
        AccountSdkUtils.forceCloseKeyboard((Activity) this.builder.context, this.editText);
        super.dismiss();
    }

    public BackKeyHandler(CaptchaDialog.CaptchaBuilder captchaBuilder, Context context, int themeResId, EditText editText) {
        super(context, themeResId);
        this.builder = captchaBuilder;
        this.editText = editText;
    }
}
