/*
 * Publishes the mask list to maskListObserver; a null result sets uploadData to 2, the same value
 * that upload failures use.
 */
package com.renvozo.daactor.ui.drag.vm

import com.renvozo.dacommon.entity.DaDragMaskListEntity

class MaskListCallback(private val model: DragAvatarViewModel) : (DaDragMaskListEntity?) -> Unit {

    override fun invoke(data: DaDragMaskListEntity?) {
        if (data == null) {
            model.uploadData.value = 2
        } else {
            model.maskListObserver.value = data
        }
    }
}
