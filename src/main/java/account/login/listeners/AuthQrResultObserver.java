/*
 * Receives the outcome of the authorization request and hides the loading indicator. On success it
 * posts result code 1 under event code 15 and closes the screen; on failure it shows the server
 * message as a toast.
 */
package account.login.listeners;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.login.AccountQrCodeAuthLoginActivity;
import com.renvozo.library.account.bean.AccountApiResult;
import account.session.AccountSession;
import app.account.event.AccountLiveEvent;
import account.login.model.AuthLoginResult;

/**
 *
 * 观察授权登录结果
 */
public final class AuthQrResultObserver implements androidx.lifecycle.Observer {
    public final AccountQrCodeAuthLoginActivity activity;

    public AuthQrResultObserver(AccountQrCodeAuthLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object o) {
        AccountApiResult result = (AccountApiResult) o;
        activity.dismissLoading();
        if (result.isSuccess()) {
            AccountSession.eventDispatcher.postValue(new AccountLiveEvent(15, new AuthLoginResult(1)));
            activity.finish();
        } else {
            // Meta code 90401 also posts result code 3 and finishes, but it does not return, so
            // the toast below is still shown in that branch.
            if (result.getMeta().getCode() == 90401) {
                AccountSession.eventDispatcher.postValue(new AccountLiveEvent(15, new AuthLoginResult(3)));
                activity.finish();
            }
            String msg = result.getMeta().getMsg();
            if (msg == null) {
                // A null server message falls back to the generic request-error string.
                msg = activity.getString(R.string.accountsdk_login_request_error_zh);
            }
            activity.showToast(msg, 0);
        }
    }
}
