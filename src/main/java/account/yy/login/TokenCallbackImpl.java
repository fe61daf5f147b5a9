/*
 * Turns the open access token result into a YY login. An error is handed to a LoginErrorRunnable
 * on the activity's UI thread, unless the activity is finishing, in which case it is dropped. An
 * empty or null token logs out and reports failure to the callback or, without one, posts
 * LoginFailureEvent code 2. A non-empty token starts the login through TokenFetchRunnable on the
 * UI thread.
 */
package account.yy.login;

import org.greenrobot.eventbus.EventBus;
import android.text.TextUtils;

import com.renvozo.library.account.yy.MTYYSDK;

import account.session.StringResultCallback;
import androidx.fragment.app.FragmentActivity;

public final class TokenCallbackImpl implements StringResultCallback {

    public final FragmentActivity activity;

    public final LoginCallback callback;

    public TokenCallbackImpl(FragmentActivity fragmentActivity, LoginCallback loginCallback) {
        this.activity = fragmentActivity;
        this.callback = loginCallback;
    }

    @Override
    public void onError(Exception exception) {
        if (!this.activity.isFinishing()) {
            this.activity.runOnUiThread(new LoginErrorRunnable(this.callback, exception));
        }
    }

    @Override
    public void onResult(String token) {
        // This empty-token branch runs on the caller's thread, unlike the other two paths, which
        // post to the UI thread.
        if (TextUtils.isEmpty(token)) {
            MTYYSDK.Companion.logout();
            if (this.callback != null) {
                this.callback.onError(new Exception(" openAccessToken is null "));
                return;
            }
            EventBus.getDefault().post(new LoginFailureEvent(2));
            return;
        }
        this.activity.runOnUiThread(new TokenFetchRunnable(token, this.callback));
    }
}
