package com.app.core

import app.sdk.core.AppGlobals

/**
 * The session values that the shared code reads, under the names it reads them: the device gid,
 * the signed-in user's id and token. They are the app's globals (AppGlobals), not a copy.
 */
object Global {
    /**
     * Writing GID changes AppGlobals.gid itself, so every other reader sees it.
     */
    var GID: String
        get() = AppGlobals.gid
        set(value) {
            AppGlobals.gid = value
        }

    val UID_: String
        get() = AppGlobals.userId

    val TOKEN: String
        get() = AppGlobals.token
}
