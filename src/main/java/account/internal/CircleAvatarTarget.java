/*
 * Glide target that turns a loaded bitmap into a circular drawable with a thin light-gray ring and
 * sets it on the held ImageView. The bitmap is centred on a square canvas whose side is the
 * shorter edge plus a 1 dp stroke, and the ring is stroked around the centre.
 * RoundedBitmapDrawable then clips the result to a circle.
 */
package account.internal;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;

import app.language.DensityUtils;

/**
 * 圆形头像 Target
 */
public class CircleAvatarTarget extends CustomTarget<Bitmap> {

    public final ImageView imageView;

    public CircleAvatarTarget(final int width, final int height, final ImageView imageView) {
        super(width, height);
        this.imageView = imageView;
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {

    }

    /**
     * 把加载到的图片绘制成带灰色边框的圆形，显示到 {@link #imageView}
     */
    @Override
    public void onResourceReady(final Bitmap resource, final Transition<? super Bitmap> transition) {

        final Bitmap bitmap = resource;
        final Context context = imageView.getContext();
        //待处理的圆形图片
        int mBitmapHeight = bitmap.getHeight();
        int mBitmapWidth = bitmap.getWidth();
        int strokeWidth = DensityUtils.dpToPx(1.0F);
        //图片直径
        final int mBitmapDiameter = Math.min(mBitmapWidth, mBitmapHeight) + strokeWidth;
        //处理好的圆形图片
        final Bitmap circleBit = Bitmap.createBitmap(mBitmapDiameter, mBitmapDiameter, Bitmap.Config.ARGB_8888);
        //创建画布
        final Canvas canvas = new Canvas(circleBit);
        //把源图片居中画到画布上
        canvas.drawBitmap(bitmap, mBitmapDiameter - mBitmapWidth >> 1, mBitmapDiameter - mBitmapHeight >> 1, null);

        final Paint borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setColor(Color.parseColor("#E8E8E8"));
        canvas.drawCircle((canvas.getWidth() >> 1), (canvas.getWidth() >> 1), (mBitmapDiameter >> 1), borderPaint);
        final RoundedBitmapDrawable dc = RoundedBitmapDrawableFactory.create(context.getResources(), circleBit);
        // Centre gravity keeps the square bitmap centred when the drawable's bounds differ from
        // the bitmap's size.
        if (dc.getGravity() != Gravity.CENTER) {
            dc.setGravity(Gravity.CENTER);
            dc.invalidateSelf();
        }
        //圆形
        dc.setCircular(true);
        imageView.setImageDrawable(dc);
    }
}
