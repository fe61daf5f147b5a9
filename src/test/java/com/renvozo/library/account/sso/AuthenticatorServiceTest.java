/*
 * Builds the authenticator service under Robolectric, checks that binding with the
 * account-authenticator action returns a binder, then stores a token on an account through
 * AccountManager and reads it back through the service's authenticator. The account and its token
 * have to exist before getAuthToken is called, because the assertions expect the answer to carry
 * that stored token.
 */
package com.renvozo.library.account.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 11: Android binds the account authenticator, which hands out the token kept on an account. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticatorServiceTest {

    @Test
    public void boundAuthenticatorHandsOutTheStoredToken() {
        // create() takes the service through onCreate, so it is in a created state before onBind
        // is called and before its authenticator field is read.
        AuthenticatorService service = Robolectric.buildService(AuthenticatorService.class).create().get();
        assertNotNull(service.onBind(new Intent("android.accounts.AccountAuthenticator")));

        Context context = RuntimeEnvironment.getApplication();
        // The account type is the test package's name, and this same Account object is used both
        // to store and to read the token, so name and type match exactly.
        Account account = new Account("42", context.getPackageName());
        AccountManager manager = AccountManager.get(context);
        manager.addAccountExplicitly(account, null, null);
        manager.setAuthToken(account, "sso", "token-42");

        // Response and options are null; the assertions expect the returned bundle to hold the
        // token and the account name directly.
        Bundle result = service.authenticator.getAuthToken(null, account, "sso", null);

        assertEquals("token-42", result.getString(AccountManager.KEY_AUTHTOKEN));
        assertEquals("42", result.getString(AccountManager.KEY_ACCOUNT_NAME));
    }
}
