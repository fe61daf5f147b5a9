/*
 * Reports a mask submission as true for any non-null result and false for null, ignoring the
 * result's contents.
 */
package com.renvozo.daactor.ui.drag.vm

class SubmitMaskCallback(private val model: DragAvatarViewModel) : (Any?) -> Unit {

    override fun invoke(data: Any?) {
        if (data == null) {
            model.submitData.value = false
        } else {
            model.submitData.value = true
        }
    }
}
