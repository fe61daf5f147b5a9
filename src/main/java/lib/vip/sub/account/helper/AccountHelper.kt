package lib.vip.sub.account.helper

import account.session.AccountSession

/** Account state as the subscription UI reads it, from the app's account session. */
object AccountHelper {

    /**
     * Empty string, never null, when no token is held.
     */
    fun getAccessToken(): String = AccountSession.getAccessToken() ?: ""

    fun isLogin(): Boolean = AccountSession.isLoggedIn()
}
