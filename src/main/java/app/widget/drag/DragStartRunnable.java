/*
 * Starts a drag on a DragRecyclerView. It marks the view as dragging, vibrates for 120 ms, and
 * adds a half-transparent ImageView of dragBitmap as its own window through the view's
 * WindowManager. The view must already hold vibrator, windowManager, dragBitmap, the down point
 * and the offsets. The new dragLayoutParams and dragImageView are written back so later code can
 * move or remove the floating image.
 */
package app.widget.drag;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.renvozo.daactor.widget.DragRecyclerView;

import kotlin.jvm.internal.Intrinsics;

/**
 * 拖动开始任务
 */
public final class DragStartRunnable implements Runnable {
    public final DragRecyclerView dragView;

    public DragStartRunnable(DragRecyclerView dragRecyclerView) {
        this.dragView = dragRecyclerView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = DragRecyclerView.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(dragView, "this$0");
        dragView.dragging = true;
        Vibrator vibrator = dragView.vibrator;
        // A null vibrator throws here, before any window is added.
        Intrinsics.checkNotNull(vibrator);
        vibrator.vibrate(120L);
        Bitmap dragBitmap = dragView.dragBitmap;
        int currentX = dragView.downX;
        int currentY = dragView.downY;
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        dragView.dragLayoutParams = layoutParams;
        Intrinsics.checkNotNull(layoutParams);
        // TRANSLUCENT keeps the window's alpha channel, so the 0.5 alpha and bitmap transparency
        // show through.
        layoutParams.format = PixelFormat.TRANSLUCENT;
        WindowManager.LayoutParams layoutParams2 = dragView.dragLayoutParams;
        Intrinsics.checkNotNull(layoutParams2);
        // Top-left gravity makes x and y plain offsets from the screen's top-left corner.
        layoutParams2.gravity = Gravity.TOP | Gravity.LEFT;
        WindowManager.LayoutParams layoutParams3 = dragView.dragLayoutParams;
        Intrinsics.checkNotNull(layoutParams3);
        // For example, downX 200, touchOffsetX 50 and rawOffsetX 30 give x = 180.
        layoutParams3.x = (currentX - dragView.touchOffsetX) + dragView.rawOffsetX;
        WindowManager.LayoutParams layoutParams4 = dragView.dragLayoutParams;
        Intrinsics.checkNotNull(layoutParams4);
        // The status bar height is added as well: downY 400, touchOffsetY 40, rawOffsetY 100 and
        // statusBarHeight 60 give y = 520.
        layoutParams4.y = ((currentY - dragView.touchOffsetY) + dragView.rawOffsetY) + dragView.statusBarHeight;
        WindowManager.LayoutParams layoutParams5 = dragView.dragLayoutParams;
        Intrinsics.checkNotNull(layoutParams5);
        layoutParams5.width = WindowManager.LayoutParams.WRAP_CONTENT;
        WindowManager.LayoutParams layoutParams6 = dragView.dragLayoutParams;
        Intrinsics.checkNotNull(layoutParams6);
        layoutParams6.height = WindowManager.LayoutParams.WRAP_CONTENT;
        WindowManager.LayoutParams layoutParams7 = dragView.dragLayoutParams;
        Intrinsics.checkNotNull(layoutParams7);
        layoutParams7.alpha = 0.5f;
        WindowManager.LayoutParams layoutParams8 = dragView.dragLayoutParams;
        Intrinsics.checkNotNull(layoutParams8);
        // Not focusable and not touchable, so touches pass through to the list underneath.
        // FLAG_LAYOUT_NO_LIMITS lets the image extend past the screen edges.
        layoutParams8.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        ImageView imageView = new ImageView(dragView.getContext());
        dragView.dragImageView = imageView;
        imageView.setImageBitmap(dragBitmap);
        WindowManager windowManager = dragView.windowManager;
        Intrinsics.checkNotNull(windowManager);
        // dragImageView and dragLayoutParams are overwritten, so any earlier floating image must
        // be removed before this runs again.
        windowManager.addView(dragView.dragImageView, dragView.dragLayoutParams);
    }
}
