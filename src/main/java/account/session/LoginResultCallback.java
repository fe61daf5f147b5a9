package account.session;

import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;

/**
 * Callback reporting a login success or failure.
 */
public interface LoginResultCallback {
    /**
     * @param successBean The login payload.
     */
    void onLoginSuccess(AccountSdkLoginSuccessBean successBean);

    void onLoginFailure(String reason);
}
