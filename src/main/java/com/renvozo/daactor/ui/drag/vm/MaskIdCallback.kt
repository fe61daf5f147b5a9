/*
 * Handles the mask id result that follows an image upload; a null result sets uploadData to 2.
 */
package com.renvozo.daactor.ui.drag.vm

import com.renvozo.dacommon.entity.DaDragMaskIdEntity

class MaskIdCallback(private val model: DragAvatarViewModel) : (DaDragMaskIdEntity?) -> Unit {

    override fun invoke(data: DaDragMaskIdEntity?) {
        if (data == null) {
            model.uploadData.value = 2
        } else {
            // postValue, so this may be called from any thread.
            model.maskDataIdObserver.postValue(data)
        }
    }
}
