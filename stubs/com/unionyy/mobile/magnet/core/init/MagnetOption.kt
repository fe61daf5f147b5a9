package com.unionyy.mobile.magnet.core.init

/**
 * Stand-in for the YY login SDK's (com.unionyy, not served) init options, which the host fills in
 * its builder.
 */
class MagnetOption {
    var appId: String? = null
    var debug: Boolean = false
}
