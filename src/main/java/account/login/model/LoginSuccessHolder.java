package account.login.model;

import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;

/**
 * Takes a login success bean but keeps no fields, so instances carry no state.
 */
public class LoginSuccessHolder {

    public LoginSuccessHolder(AccountSdkLoginSuccessBean bean) {
    }
}
