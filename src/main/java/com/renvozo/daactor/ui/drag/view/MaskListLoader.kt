/*
 * Function object that asks the activity's view model for the mask list.
 */
package com.renvozo.daactor.ui.drag.view

class MaskListLoader (private val activity: DaDragAvatarActivity) : () -> Unit {

    override fun invoke() {
        activity.viewModel.requireMaskList()
    }

}
