/*
 * When the captcha dialog appears, posts a RequestFocusRunnable to the EditText's message queue.
 * The keyboard steps therefore run after the current show callback returns, not inside it.
 */
package account.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.Objects;

public final class EditTextFocusOnShowListener implements DialogInterface.OnShowListener {
    public final CaptchaDialog.CaptchaBuilder builder;
    public final EditText editText;

    public EditTextFocusOnShowListener(CaptchaDialog.CaptchaBuilder captchaBuilder, EditText editText) {
        this.builder = captchaBuilder;
        this.editText = editText;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        Objects.requireNonNull(builder);
        editText.post(new RequestFocusRunnable(builder, editText));
    }
}
