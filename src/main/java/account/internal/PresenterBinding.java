/*
 * Captcha dialog listener that only stores an image loader, an action callback and the owning
 * activity, each set once in the constructor.
 */
package account.internal;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;

import account.ui.CaptchaDialog;

public class PresenterBinding implements CaptchaDialog.CaptchaListener {
    public final ImageLoader imageLoader;
    public final ActionCallback callback;
    public final BaseAccountSdkActivity activity;

    public PresenterBinding(final ImageLoader imageLoader,
                            final ActionCallback callback,
                            final BaseAccountSdkActivity activity) {
        this.imageLoader = imageLoader;
        this.callback = callback;
        this.activity = activity;
    }
}
