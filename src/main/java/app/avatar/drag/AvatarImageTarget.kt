/*
 * Glide target that draws a loaded bitmap as the preview image of the mask that was selected when
 * the target was built, clearing that mask's highlight first.
 */
package app.avatar.drag

import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.renvozo.daactor.ui.drag.view.DaDragAvatarActivity

class AvatarImageTarget(private val activity: DaDragAvatarActivity, private val rect: RectF) : CustomTarget<Bitmap>() {

    /**
     * Captured once, so a later change of selection cannot redirect the bitmap. An index that has
     * gone out of range makes onResourceReady do nothing.
     */
    private val targetIndex = activity.selectedIndex

    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
        if (targetIndex !in activity.items.indices) return
        activity.items[targetIndex].setHighlighted(false, false)
        val selectedItem = activity.items[targetIndex]
        selectedItem.showMask = true
        selectedItem.maskBitmap = bitmap
        selectedItem.maskRect = rect
        selectedItem.invalidate()
    }

    override fun onLoadCleared(errorDrawable: Drawable?) {

    }
}
