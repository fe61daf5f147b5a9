package com.renvozo.library.account.open

/**
 * The token a third-party login SDK hands back, exchanged for an account token: the platform's
 * access token, and its lifetime, refresh token and YY uid where the platform gives them.
 */
abstract class PlatformToken {
    abstract fun getAccessToken(): String
    /**
     * The optional values default to null, and a platform overrides only those it provides.
     * expiresIn stays a String as received.
     */
    open val expiresIn: String? get() = null
    open val refreshToken: String? get() = null
    open val yyUid: Long? get() = null
}
