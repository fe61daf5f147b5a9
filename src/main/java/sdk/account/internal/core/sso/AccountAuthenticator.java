/*
 * Serves AccountManager requests for the SSO account type. Token requests are answered at once
 * from tokens already stored on the account, with no login screen or network step. Adding,
 * confirming and updating credentials return null, editing properties throws, and every feature
 * check answers false.
 */
package sdk.account.internal.core.sso;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

/**
 * The account type's authenticator for Android's AccountManager: the SSO accounts are added by
 * the account SDK itself, so it only hands out the tokens stored on them and offers no adding,
 * confirming or updating through the system screens.
 */
public final class AccountAuthenticator extends AbstractAccountAuthenticator {
    private final Context context;

    public AccountAuthenticator(Context context) {
        super(context);
        // Kept for AccountManager.get in getAuthToken.
        this.context = context;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        // Editing the account type's properties is rejected outright rather than answered.
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        // peekAuthToken only reads the token cached for this account and token type, so the value
        // is null when none was stored.
        result.putString(AccountManager.KEY_AUTHTOKEN, AccountManager.get(context).peekAuthToken(account, authTokenType));
        return result;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // The token type string is shown as its own label.
        return authTokenType;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle result = new Bundle();
        // False for any feature list, empty or not.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
