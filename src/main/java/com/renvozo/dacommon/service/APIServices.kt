/*
 * Builds one WonderApi client through NetWorkFactory on first access and shares it.
 */
package com.renvozo.dacommon.service

import app.wonder.api.WonderApi
import com.renvozo.dacore.net.NetWorkFactory

object APIServices {

    @JvmStatic
    @get:JvmName("getApi")
    val daAppService: WonderApi by lazy { NetWorkFactory.create(WonderApi::class.java) }
}
