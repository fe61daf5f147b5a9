/*
 * Posts an AccountLiveEvent with code 7 and TRUE to the session's event dispatcher, through one
 * shared stateless instance.
 */
package account.login.action;

import account.session.AccountSession;
import app.account.event.AccountLiveEvent;

public final class LoginStateRunnable implements Runnable {

    public static final LoginStateRunnable INSTANCE = new LoginStateRunnable();

    @Override
    public final void run() {
        AccountSession.eventDispatcher.postValue(new AccountLiveEvent(7, Boolean.TRUE));
    }
}
