/*
 * When run, logs into the YY SDK using the current account uid and the token it was built with;
 * TokenCallbackImpl posts it once a non-empty token arrives. A null uid or token throws at the
 * checks before login.
 */
package account.yy.login;

import com.renvozo.library.account.yy.MTYYSDK;

import account.session.AccountSession;
import kotlin.jvm.internal.Intrinsics;

public final class TokenFetchRunnable implements Runnable {

    public final String accessToken;

    public final LoginCallback callback;

    public TokenFetchRunnable(String accessToken, LoginCallback loginCallback) {
        this.accessToken = accessToken;
        this.callback = loginCallback;
    }

    @Override
    public final void run() {
        MTYYSDK.Companion companion = MTYYSDK.Companion;
        String userId = AccountSession.getUid();
        Intrinsics.checkNotNullExpressionValue(userId, "getUserId()");
        String token = this.accessToken;
        Intrinsics.checkNotNull(token);
        companion.login(userId, token, this.callback);
    }
}
