/*
 * Appends the value, then the hour label string resource, to the caller-owned StringBuilder,
 * changing it in place.
 */
package com.renvozo.dacommon.ext

import app.common.CommonUtilKt.getStringRes

import com.renvozo.dreamavatar.R

class MillionsToDhmHourAppender(private val timeBuilder: StringBuilder) :
    (String) -> Unit {
    override fun invoke(value: String) {
        timeBuilder.append(value)
        timeBuilder.append(getStringRes(R.string.da_text_hour))
    }
}
