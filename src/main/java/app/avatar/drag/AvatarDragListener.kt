/*
 * Turns pointer movement over the activity's mask views into one highlighted selection, and on
 * drop draws the dropped item's thumbnail into a corner of that mask while filling the view
 * model's push request. onMove sets activity.selectedIndex, which onItemClick and onDragEnd then
 * read, and the listener keeps no state of its own.
 */
package app.avatar.drag

import android.graphics.RectF
import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.Glide
import com.renvozo.daactor.ui.drag.view.DaDragAvatarActivity
import com.renvozo.daactor.ui.drag.vm.DragAvatarViewModel
import com.renvozo.daactor.widget.DragRecyclerView
import com.renvozo.dacommon.entity.DaDragAvatarEntity
import app.common.CommonUtilKt.trackEventWithParam
import app.widget.drag.MaskView

class AvatarDragListener(private val activity: DaDragAvatarActivity): DragRecyclerView.OnItemMoveListener {
    /**
     * Returns the selected mask to a plain mask with no preview image or rect, redraws it, and
     * then reports the clicked item. Nothing happens when no mask is selected.
     */
    override fun onItemClick(position: Int) {
        if (activity.selectedIndex in 0 until activity.items.size) {
            val selectedMask: MaskView = activity.items[activity.selectedIndex]
            selectedMask.showMask = true
            selectedMask.maskBitmap = null
            selectedMask.maskRect = null
            selectedMask.invalidate()

            val viewModel = activity.viewModel as DragAvatarViewModel
            trackEventWithParam("wonder_profilepage_digitalhuman_click", "digitalhuman_id", viewModel.items[position].toString())
        }
    }

    override fun onDragEnd(position: Int) {
        if (activity.selectedIndex in 0 until activity.items.size) {
            val rect = activity.maskRects[activity.selectedIndex]
            val width = rect.right - rect.left
            val height = rect.bottom - rect.top
            val moveable = 3f
            // The preview is a square a quarter of the mask's shorter side, set in its
            // bottom-right corner and pulled in by moveable on the right and bottom. For example,
            // a 400 by 200 mask at 0,0 gives smallEdge 50 and RectF(350, 150, 397, 197).
            val smallEdge = if (width < height) width / 4 else height / 4
            // 预览小图
            val left = rect.right - smallEdge
            val top = rect.bottom - smallEdge
            val right = rect.right - moveable
            val bottom = rect.bottom - moveable
            val smallRect = RectF(left, top, right, bottom)
            val viewModel = activity.viewModel as DragAvatarViewModel
            if (viewModel.items.size > position) {
                val newResData = viewModel.items[position]
                if (newResData is DaDragAvatarEntity) {
                    // videoUrl is set first because the Glide load reads it. The target records
                    // selectedIndex when it is built here, so the bitmap lands on this mask even
                    // if the selection changes later.
                    activity.videoUrl = newResData.thumb.url
                    viewModel.pushRequest.sortOrder = newResData.role_id
                    Glide.with(activity)
                        .asBitmap()
                        .load(activity.videoUrl)
                        .into(AvatarImageTarget(activity, smallRect))
                    // The mask URL and the JSON mask rect come from the mask detail at the
                    // selected index, not from the dropped item.
                    viewModel.pushRequest.maskUrl = viewModel.maskDetails[activity.selectedIndex].mask_url
                    val bean = viewModel.maskDetails[activity.selectedIndex].mask_rect
                    val gson = GsonUtils.getGson()
                    viewModel.pushRequest.maskRect = gson.toJson(bean)
                }
            }
        }
    }

    override fun onMove(xInScroll: Int, yInScroll: Int) {
        for (index in activity.items.indices) {
            val rect = activity.maskRects[index]
            var isClickThis = false
            if (rect != null) {
                val offsetX: Float = activity.offsetX
                // Horizontally the hit area is widened by offsetX on each side, while y is shifted
                // by offsetY and must fall strictly inside. With left 100, right 200 and offsetX
                // 10, an x of 95 still hits.
                if (rect.left < xInScroll + offsetX && xInScroll - offsetX < rect.right) {
                    val y = yInScroll - activity.offsetY
                    isClickThis = y > rect.top && y < rect.bottom
                }
            }
            if (isClickThis) {
                if (activity.selectedIndex == index)
                    return
                // 其它高亮的去掉高亮
                if (activity.selectedIndex in 0 until activity.items.size) {
                    val oldMask: MaskView = activity.items[activity.selectedIndex]
                    oldMask.setHighlighted(false, true)
                }
                // 当前的高亮
                if (index in 0 until activity.items.size) {
                    val currentMask: MaskView = activity.items[index]
                    currentMask.setHighlighted(true, true)
                }
                activity.selectedIndex = index
                return
            } else {
                // 不再mask块内
                if (index in 0 until activity.items.size) {
                    val currentMask: MaskView = activity.items[index]
                    currentMask.setHighlighted(false, true)
                    activity.selectedIndex = -1
                }
            }
        }
    }
}
