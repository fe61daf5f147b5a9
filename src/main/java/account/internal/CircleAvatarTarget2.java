/*
 * Glide target that shows a loaded bitmap as a circle. It crops a centered square whose side is
 * the shorter edge, wraps it in a RoundedBitmapDrawable set to circular, and places it in the
 * ImageView.
 */
package account.internal;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;

/**
 * 圆形头像
 */
public class CircleAvatarTarget2 extends CustomTarget<Bitmap> {

    public final ImageView imageView;

    public CircleAvatarTarget2(int width, int height, ImageView imageView) {
        super(width, height);
        this.imageView = imageView;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        Bitmap bitmap = resource;
        Context context = imageView.getContext();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int size = Math.min(width, height);
        // 居中裁剪成正方形
        Bitmap squareBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // Subtraction binds tighter than the shift, so the offset is half the overhang. For a
        // 200x100 bitmap the size is 100 and x is -50, which keeps the middle 100 pixels of the
        // width.
        new Canvas(squareBitmap).drawBitmap(bitmap, size - width >> 1, size - height >> 1, null);
        Resources resources = context.getResources();
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(resources, squareBitmap);
        // setGravity applies and invalidates only when the value
        // actually changes, so no redraw happens otherwise.
        if (drawable.getGravity() != Gravity.CENTER) {
            drawable.setGravity(Gravity.CENTER);
            drawable.invalidateSelf();
        }
        drawable.setCircular(true);
        imageView.setImageDrawable(drawable);
    }

    /**
     * Nothing is cleared, so the ImageView keeps the last drawable after the load is released.
     */
    @Override
    public void onLoadCleared(Drawable drawable) {
    }
}
