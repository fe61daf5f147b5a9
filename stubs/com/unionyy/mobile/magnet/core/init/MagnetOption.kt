package com.unionyy.mobile.magnet.core.init

import android.app.Application

/**
 * Stand-in for the YY login SDK's (com.unionyy, not served) init options, which the host fills in
 * its builder: the application, the app name, the UDB credentials and the third-party source.
 */
class MagnetOption {
    var appId: String? = null
    var debug: Boolean = false
    var application: Application? = null
    var appName: String? = null
    val udbOption = UdbOption()
    val thirdPartyOption = ThirdPartyOption()

    fun udb(block: UdbOption.() -> Unit) = udbOption.block()

    fun thirdParty(block: ThirdPartyOption.() -> Unit) = thirdPartyOption.block()

    /** The UDB (YY account) credentials of the host app. */
    class UdbOption {
        var appid: String? = null
        var appKey: String? = null
    }

    /** The third-party source the host signs in from: a channel and project pair, with its key. */
    class ThirdPartyOption {
        var source: String? = null
        var appKey: String? = null

        /** The source name of a channel and project, joined by "&". */
        fun and(channel: String, projectName: String): String = "$channel&$projectName"
    }
}
