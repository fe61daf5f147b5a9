/*
 * Event payload carrying the user id of a successful login.
 */
package com.renvozo.dacommon.eventdata

import androidx.annotation.Keep

@Keep
data class OnLoginSucceed(val uid: String)
