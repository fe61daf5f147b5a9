package com.unionyy.mobile.magnet.core.login

/**
 * Stand-in for the YY login SDK's (com.unionyy, not served) login callback; both results have
 * empty defaults, as the host overrides only what it needs.
 */
interface AuthCallback {
    fun onSuccess(uid: Long, token: String?) {}
    fun onFail(code: Int, message: String?) {}
}
