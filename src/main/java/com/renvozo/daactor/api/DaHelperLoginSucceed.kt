/*
 * When invoked, logs the captured uid and posts an OnLoginSucceed event carrying it to the default
 * EventBus.
 */
package com.renvozo.daactor.api

import app.log.Logger2
import com.renvozo.dacommon.eventdata.OnLoginSucceed
import org.greenrobot.eventbus.EventBus

class DaHelperLoginSucceed(
    private val uid: String
) : () -> Unit {

    override fun invoke() {
        Logger2.log("loginSucceed uid = $uid")
        EventBus.getDefault().post(OnLoginSucceed(uid))
    }
}
