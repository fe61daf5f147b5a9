/*
 * Maps any mask id request error code to uploadData 2, ignoring the code.
 */
package com.renvozo.daactor.ui.drag.vm

class MaskIdErrorCallback(private val model: DragAvatarViewModel) : (Int) -> Unit {

    override fun invoke(data: Int) {
        model.uploadData.value = 2
    }
}
