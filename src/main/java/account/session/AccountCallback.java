package account.session;

import account.login.model.ActivityTitleBundle;
import account.login.model.ActivityTitleHolder;

/**
 * Receives the outcome of a login or registration flow.
 */
public interface AccountCallback {

    /**
     * Reports a login/registration failure with the underlying exception.
     */
    void onError(Exception e);

    /**
     * Login success path.
     */
    void onLoginResult(ActivityTitleHolder result);

    /**
     * Registration success path.
     */
    void onRegisterResult(ActivityTitleBundle result);

}
