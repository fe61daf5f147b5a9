package com.unionyy.mobile.magnet.southpole

import com.unionyy.mobile.magnet.core.init.MagnetOption
import com.unionyy.mobile.magnet.core.login.AuthCallback

/**
 * Stand-in for the YY login SDK (com.unionyy, not served). There is no YY account service to sign
 * in to: init keeps the options, every login fails with [CODE_UNAVAILABLE], and no uid or web
 * token is held.
 */
object Magnet {
    const val CODE_UNAVAILABLE = -1
    private var option: MagnetOption? = null

    @JvmStatic
    fun init(builder: (MagnetOption) -> Unit) {
        option = MagnetOption().also(builder)
    }

    @JvmStatic
    fun authorizedLogin(callback: AuthCallback) {
        callback.onFail(CODE_UNAVAILABLE, "YY login service unavailable")
    }

    @JvmStatic
    fun login(openId: String, accessToken: String, callback: AuthCallback) {
        callback.onFail(CODE_UNAVAILABLE, "YY login service unavailable")
    }

    @JvmStatic
    fun logout() {
    }

    @JvmStatic
    fun getUid(): Long = 0

    @JvmStatic
    fun getWebToken(): String? = null
}
