/*
 * Handles a tap on the captcha cancel button. It dismisses the dialog and tells the presenter's
 * callback, if one is set, that the action was cancelled. It then hides the activity's loading
 * indicator.
 */
package account.ui;

import android.view.View;

import java.util.Objects;

import account.internal.ActionCallback;
import account.internal.PresenterBinding;

public final class CaptchaDismissClickListener implements View.OnClickListener {
    public final CaptchaDialog.CaptchaBuilder builder;
    public final CaptchaDialog dialog;

    public CaptchaDismissClickListener(CaptchaDialog.CaptchaBuilder captchaBuilder, CaptchaDialog captchaDialog) {
        this.builder = captchaBuilder;
        this.dialog = captchaDialog;
    }

    @Override
    public final void onClick(View view) {
        Objects.requireNonNull(builder);
        dialog.dismiss();
        // builder.listener must be a PresenterBinding, and its activity field is used without a
        // null check.
        PresenterBinding presenterBinding = (PresenterBinding) builder.listener;
        ActionCallback actionCallback = presenterBinding.callback;
        if (actionCallback != null) {
            actionCallback.onCancel();
        }
        presenterBinding.activity.hideLoading();
    }
}
