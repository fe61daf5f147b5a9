/*
 * Handles a failed token request on the UI thread. It first logs out of the YY SDK, then retries
 * login with the cached open access token if AccountSession has one. Without a cached token, it
 * reports the exception to the callback, or, when there is no callback, posts a LoginFailureEvent
 * with code 2 on the default EventBus.
 */
package account.yy.login;

import org.greenrobot.eventbus.EventBus;
import com.renvozo.library.account.yy.MTYYSDK;

import account.session.AccountSession;
import kotlin.jvm.internal.Intrinsics;

public final class LoginErrorRunnable implements Runnable {

    public final LoginCallback callback;

    public final Exception exception;

    public LoginErrorRunnable(LoginCallback loginCallback, Exception exception) {
        this.callback = loginCallback;
        this.exception = exception;
    }

    @Override
    public final void run() {
        MTYYSDK.Companion companion = MTYYSDK.Companion;
        companion.logout();
        String cachedOpenAccessToken = AccountSession.getOpenAccessToken();
        if (cachedOpenAccessToken != null) {
            // retry the login with the cached token
            String userId = AccountSession.getUid();
            Intrinsics.checkNotNullExpressionValue(userId, "getUserId()");
            companion.login(userId, cachedOpenAccessToken, this.callback);
        } else if (this.callback != null) {
            // The callback takes precedence over the event bus; only one of the two is notified.
            this.callback.onError(this.exception);
        } else {
            LoginFailureEvent failureEvent = new LoginFailureEvent(2);
            if (this.exception != null) {
                this.exception.getMessage();
            }
            EventBus.getDefault().post(failureEvent);
        }
    }
}
