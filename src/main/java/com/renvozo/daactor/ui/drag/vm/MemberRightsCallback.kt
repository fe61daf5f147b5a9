/*
 * Publishes member rights to rightsData; a null result changes nothing, so observers keep any
 * earlier value.
 */
package com.renvozo.daactor.ui.drag.vm

import com.renvozo.dacommon.entity.DaMemberRightsEntity

class MemberRightsCallback(private val model: DragAvatarViewModel) : (DaMemberRightsEntity?) -> Unit {

    override fun invoke(data: DaMemberRightsEntity?) {
        if (data == null) {
        } else {
            model.rightsData.value = data
        }
    }
}
