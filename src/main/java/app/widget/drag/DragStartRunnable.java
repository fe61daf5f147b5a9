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
        DragRecyclerView this$0 = this.dragView;
        int i = DragRecyclerView.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.dragging = true;
        Vibrator vibrator = this$0.vibrator;
        Intrinsics.checkNotNull(vibrator);
        vibrator.vibrate(120L);
        Bitmap dragBitmap = this$0.dragBitmap;
        int currentX = this$0.downX;
        int currentY = this$0.downY;
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        this$0.dragLayoutParams = layoutParams;
        Intrinsics.checkNotNull(layoutParams);
        layoutParams.format = PixelFormat.TRANSLUCENT;
        WindowManager.LayoutParams layoutParams2 = this$0.dragLayoutParams;
        Intrinsics.checkNotNull(layoutParams2);
        layoutParams2.gravity = Gravity.TOP | Gravity.LEFT;
        WindowManager.LayoutParams layoutParams3 = this$0.dragLayoutParams;
        Intrinsics.checkNotNull(layoutParams3);
        layoutParams3.x = (currentX - this$0.touchOffsetX) + this$0.rawOffsetX;
        WindowManager.LayoutParams layoutParams4 = this$0.dragLayoutParams;
        Intrinsics.checkNotNull(layoutParams4);
        layoutParams4.y = ((currentY - this$0.touchOffsetY) + this$0.rawOffsetY) + this$0.statusBarHeight;
        WindowManager.LayoutParams layoutParams5 = this$0.dragLayoutParams;
        Intrinsics.checkNotNull(layoutParams5);
        layoutParams5.width = WindowManager.LayoutParams.WRAP_CONTENT;
        WindowManager.LayoutParams layoutParams6 = this$0.dragLayoutParams;
        Intrinsics.checkNotNull(layoutParams6);
        layoutParams6.height = WindowManager.LayoutParams.WRAP_CONTENT;
        WindowManager.LayoutParams layoutParams7 = this$0.dragLayoutParams;
        Intrinsics.checkNotNull(layoutParams7);
        layoutParams7.alpha = 0.5f;
        WindowManager.LayoutParams layoutParams8 = this$0.dragLayoutParams;
        Intrinsics.checkNotNull(layoutParams8);
        layoutParams8.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        ImageView imageView = new ImageView(this$0.getContext());
        this$0.dragImageView = imageView;
        imageView.setImageBitmap(dragBitmap);
        WindowManager windowManager = this$0.windowManager;
        Intrinsics.checkNotNull(windowManager);
        windowManager.addView(this$0.dragImageView, this$0.dragLayoutParams);
    }
}
