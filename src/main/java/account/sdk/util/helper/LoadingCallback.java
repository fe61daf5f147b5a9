package account.sdk.util.helper;

import account.internal.ActionCallback;

/**
 * The caller of a request that may need a captcha: it hides its own loading view when the captcha
 * dialog opens, and hears whether the captcha was confirmed or cancelled.
 */
public interface LoadingCallback extends ActionCallback {
    /**
     * Called when the captcha dialog opens, before its result comes.
     */
    void dismissLoading();
}
