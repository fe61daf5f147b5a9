/*
 * Routes the avatar-list fetch result, passed in by requireAvatarList, into the view model's
 * LiveData.
 */
package com.renvozo.daactor.ui.drag.vm

import com.renvozo.dacommon.entity.DaDragListEntity

class AvatarListCallback(private val model: DragAvatarViewModel) : (DaDragListEntity?) -> Unit {

    override fun invoke(data: DaDragListEntity?) {
        // A null result sets uploadData to 2 instead.
        if (data == null) {
            model.uploadData.value = 2
        } else {
            model.avatarListObserver.value = data
        }
    }
}
