/*
 * Handles a tap on the captcha confirm button. It reads the typed code and strips spaces and line
 * feeds. If anything remains, it dismisses the dialog and passes the code and the image view to
 * the ImageLoader held by the builder's listener. If the entry is empty or whitespace only, the
 * dialog stays open and nothing else happens.
 */
package account.ui;

import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.Objects;

import account.internal.ImageLoader;
import account.internal.PresenterBinding;

public final class CaptchaConfirmClickListener implements View.OnClickListener {
    public final CaptchaDialog.CaptchaBuilder builder;
    public final CaptchaDialog dialog;
    public final EditText editText;
    public final ImageView imageView;

    public CaptchaConfirmClickListener(CaptchaDialog.CaptchaBuilder captchaBuilder, EditText editText, CaptchaDialog captchaDialog, ImageView imageView) {
        this.builder = captchaBuilder;
        this.editText = editText;
        this.dialog = captchaDialog;
        this.imageView = imageView;
    }

    @Override
    public final void onClick(View view) {
        Objects.requireNonNull(builder);
        String code = editText.getText().toString();
        int defaultType = CaptchaDialog.DEFAULT_TYPE;
        if (!TextUtils.isEmpty(code)) {
            // drop spaces and line breaks from the entered code
            StringBuilder sb = new StringBuilder();
            // Example: "ab 1\n2" becomes "ab12". Only ' ' and char 10 are dropped, so tabs and
            // carriage returns survive this loop.
            for (int i = 0; i < code.length(); i++) {
                char charAt = code.charAt(i);
                if (!(charAt == ' ' || charAt == 10)) {
                    sb.append(charAt);
                }
            }
            code = sb.toString();
        }
        // trim() also catches leftover whitespace such as a tab, so "\t" on its own counts as
        // empty.
        if (!TextUtils.isEmpty(code.trim())) {
            boolean isHuawei = false;
            String manufacturer = Build.MANUFACTURER;
            boolean isHonor = "honor".equalsIgnoreCase(manufacturer);
            // Either manufacturer name matches, compared without regard to case.
            if (isHonor || "huawei".equalsIgnoreCase(manufacturer)) {
                isHuawei = true;
            }
            if (isHonor || isHuawei) {
                // Plain text input is set only on Honor or Huawei devices before the
                // dialog closes.
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            dialog.dismiss();
            // The cast needs builder.listener to be a PresenterBinding. If the listener is null,
            // reading imageLoader throws NullPointerException.
            ImageLoader imageLoader = ((PresenterBinding) builder.listener).imageLoader;
            if (imageLoader != null) {
                imageLoader.loadImage(code, imageView);
            }
        }
    }
}
