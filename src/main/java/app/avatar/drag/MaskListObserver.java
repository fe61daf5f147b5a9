/*
 * Handles each mask-progress poll result for the drag-avatar screen. On progress 2 it cancels the
 * heartbeat, stores the masks on the view model and requests the avatar list. It also works out a
 * scale and offset that fit the activity's mask bitmap into the screen width and the measured
 * container height, then maps each normalised mask rect into container coordinates and shows it as
 * a MaskView. Progress 3 shows the recognition-failed state, and any other value does nothing.
 */
package app.avatar.drag;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.widget.RelativeLayout;

import app.widget.drag.MaskView;

import com.renvozo.daactor.ui.drag.view.DaDragAvatarActivity;
import com.renvozo.daactor.ui.drag.vm.DragAvatarViewModel;
import com.renvozo.dacommon.entity.DaDragMaskListEntity;
import com.renvozo.dreamavatar.R;

import androidx.lifecycle.Observer;

public final class MaskListObserver implements Observer {

    public final DaDragAvatarActivity activity;

    public MaskListObserver(DaDragAvatarActivity activity){
        this.activity = activity;
    }

    @Override public final void onChanged(Object data){
        final DaDragMaskListEntity entity = (DaDragMaskListEntity) data;
        if (entity.getProgress() == 2) {
            if (activity.taskHandle != null) {
                activity.taskHandle.cancelHeartbeat();
            }

            ((DragAvatarViewModel) activity.getViewModel()).maskDetails.clear();
            ((DragAvatarViewModel) activity.getViewModel()).maskDetails.addAll(entity.getMask_list());
            DragAvatarViewModel model = (DragAvatarViewModel) activity.getViewModel();
            model.requireAvatarList();
            Bitmap bitmap = activity.maskBitmap;
            float scale, width = com.blankj.utilcode.util.ScreenUtils.getScreenWidth();
            activity.bitmapWidth = bitmap.getWidth();
            activity.bitmapHeight = bitmap.getHeight();

            // A zero-sized bitmap gives scale 0, which collapses every mask rect onto the current
            // offsets instead of dividing by zero.
            if (activity.bitmapWidth == 0 || activity.bitmapHeight == 0) {
                scale = 0;
            } else {
                // Fit the bitmap into the container: first try width fitting, then compare with
                // the container height.
                scale = width / activity.bitmapWidth;

                // Example: screen width 1080, bitmap 720x1200, container 2400. The width scale of
                // 1.5 is below the height scale of 2, so width fitting stays and offsetY = (2400 -
                // 1800) / 2 = 300.
                if (scale < activity.containerHeight / activity.bitmapHeight) {
                    activity.offsetY = (activity.containerHeight - activity.bitmapHeight * scale) / 2;
                } else {
                    // Otherwise the image is height-bound and is centred horizontally instead.
                    scale = activity.containerHeight / activity.bitmapHeight;
                    activity.offsetX = (width - activity.bitmapWidth * scale) / 2;
                }
            }
            // maskScale is the final scale used for every mask rect below.
            activity.maskScale = scale;

            // The selection and video URL are reset and both lists are emptied, so that index i in
            // items and maskRects matches mask i of the new list.
            activity.items.clear();
            activity.maskRects.clear();
            activity.selectedIndex = -1;
            activity.videoUrl = "";
            int size = entity.getMask_list().size();
            // Mapping example: x 0.1 and width 0.5 on a 720 px bitmap at scale 1.5 with offsetX 0
            // give left 108 and right (360 + 72) * 1.5 = 648.
            for (int i = 0; i < size; i++) {
                // 将归一化的mask区域换算为rl_mask中的坐标
                RectF rect = new RectF(entity.getMask_list().get(i).getMask_rect().getX() * activity.bitmapWidth * activity.maskScale + activity.offsetX, entity.getMask_list().get(i).getMask_rect().getY() * activity.bitmapHeight * activity.maskScale + activity.offsetY,
                        (entity.getMask_list().get(i).getMask_rect().getWidth() * activity.bitmapWidth + entity.getMask_list().get(i).getMask_rect().getX() * activity.bitmapWidth) * activity.maskScale + activity.offsetX,
                        (entity.getMask_list().get(i).getMask_rect().getHeight() * activity.bitmapHeight + entity.getMask_list().get(i).getMask_rect().getY() * activity.bitmapHeight) * activity.maskScale + activity.offsetY);

                // Each edge is moved by 5 px when it passes its comparison against rl_mask's
                // layout bounds: top and left gain 5, while bottom and right lose 5.
                if (rect.top < ((RelativeLayout)activity.getCachedView(R.id.rl_mask)).getTop() - 5) {
                    rect.top += 5;
                }
                if (rect.bottom > ((RelativeLayout)activity.getCachedView(R.id.rl_mask)).getBottom() - 5) {
                    rect.bottom -= 5;
                }
                if (rect.left > ((RelativeLayout)activity.getCachedView(R.id.rl_mask)).getLeft() - 5) {
                    rect.left += 5;
                }
                if (rect.right > ((RelativeLayout)activity.getCachedView(R.id.rl_mask)).getRight() - 5) {
                    rect.right -= 5;
                }
                // The view is added to rl_mask and recorded at the same index in both parallel
                // lists.
                MaskView view = new MaskView(activity, rect);
                ((RelativeLayout)activity.getCachedView(R.id.rl_mask)).addView(view);
                activity.items.add(view);
                activity.maskRects.add(rect);
            }
        } else if (entity.getProgress() == 3) {
            activity.showRecognitionFailed();
        }
    }

}
