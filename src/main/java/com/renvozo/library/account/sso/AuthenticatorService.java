/*
 * A bound service that builds an AccountAuthenticator in onCreate, which Android runs before any
 * bind, and hands each binding client that authenticator's binder.
 */
package com.renvozo.library.account.sso;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import sdk.account.internal.core.sso.AccountAuthenticator;

public final class AuthenticatorService extends Service {
    public AccountAuthenticator authenticator;

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }

    @Override
    public void onCreate() {
        authenticator = new AccountAuthenticator(this);
    }
}
