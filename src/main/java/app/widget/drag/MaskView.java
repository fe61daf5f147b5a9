/*
 * Draws a rounded frame over frameRect, with a transparent fill and border by default and
 * highlight colours while highlighted. When showMask is set and both maskBitmap and maskRect
 * exist, it overlays maskBitmap clipped to a rounded maskRect. The clipping is redone off screen
 * on every draw: an opaque rounded rectangle is drawn into a full-size bitmap, then maskBitmap is
 * drawn over it with SRC_IN so only pixels inside the rectangle remain. Callers set the public
 * fields and invalidate; setHighlighted(false) also turns the mask off.
 */
package app.widget.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

import com.renvozo.dreamavatar.R;

import java.util.LinkedHashMap;

import app.common.CommonUtilKt;

import kotlin.jvm.internal.Intrinsics;

public final class MaskView extends View {
    public Bitmap maskBitmap;
    public boolean showMask;
    public RectF maskRect;

    /**
     * Keeps the caller's RectF itself, so later changes to it move the frame on the next draw.
     */
    public final RectF frameRect;

    public final Paint borderPaint;

    public final Paint fillPaint;

    /**
     * Used only for the mask; the frame reads da_dp_8 again on each draw.
     */
    public float cornerRadius;

    public static final int INITIAL_VALUE = 0;

    public MaskView(Context context, RectF maskRectF) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(maskRectF, "maskRectF");
        new LinkedHashMap();
        this.frameRect = maskRectF;
        this.borderPaint = new Paint();
        this.fillPaint = new Paint();
        this.cornerRadius = CommonUtilKt.getDimenRes(R.dimen.da_dp_8);
        this.borderPaint.setColor(CommonUtilKt.getColorRes(R.color.da_color_ffffff));
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(CommonUtilKt.getDimenRes(R.dimen.da_dp_3));
        this.fillPaint.setColor(CommonUtilKt.getColorRes(R.color.da_color_transparent));
        this.fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        // Fill is drawn before border so the border stays on top.
        canvas.drawRoundRect(this.frameRect, CommonUtilKt.getDimenRes(R.dimen.da_dp_8), CommonUtilKt.getDimenRes(R.dimen.da_dp_8), this.fillPaint);
        canvas.drawRoundRect(this.frameRect, CommonUtilKt.getDimenRes(R.dimen.da_dp_8), CommonUtilKt.getDimenRes(R.dimen.da_dp_8), this.borderPaint);
        if (this.showMask) {
            Bitmap bitmap = null;
            try {
                if (!(this.maskBitmap == null || this.maskRect == null)) {
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    // The view must be laid out with non-zero size, because createBitmap throws
                    // IllegalArgumentException on zero width or height, and only OutOfMemoryError
                    // is caught below.
                    Bitmap createBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas2 = new Canvas(createBitmap);
                    RectF rectF = this.maskRect;
                    Intrinsics.checkNotNull(rectF);
                    float f = this.cornerRadius;
                    // Only the alpha of this opaque shape matters: SRC_IN keeps mask pixels just
                    // where the shape was drawn.
                    canvas2.drawRoundRect(rectF, f, f, paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    // Grows a copy of maskRect by one pixel per side, so maskRect itself is
                    // unchanged. For example, (10,10,110,60) becomes (9,9,111,61), so the bitmap
                    // overfills the rounded shape and no gap shows at its edge.
                    RectF rectF2 = new RectF(this.maskRect);
                    Intrinsics.checkNotNull(rectF2);
                    rectF2.left += -1.0f;
                    Intrinsics.checkNotNull(rectF2);
                    rectF2.top += -1.0f;
                    Intrinsics.checkNotNull(rectF2);
                    rectF2.right += 1.0f;
                    Intrinsics.checkNotNull(rectF2);
                    rectF2.bottom += 1.0f;
                    Bitmap bitmap2 = this.maskBitmap;
                    Intrinsics.checkNotNull(bitmap2);
                    Intrinsics.checkNotNull(rectF2);
                    canvas2.drawBitmap(bitmap2, null, rectF2, paint);
                    bitmap = createBitmap;
                }
            } catch (OutOfMemoryError unused) {
                // On OutOfMemoryError the mask is skipped for this frame, since bitmap stays null.
                System.gc();
            }
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
            }
        }
    }

    /**
     * Only the unhighlighted branch clears showMask; highlighting leaves it unchanged. Passing
     * redraw false lets the caller invalidate later.
     */
    public final void setHighlighted(boolean highlighted, boolean redraw) {
        if (highlighted) {
            this.borderPaint.setColor(CommonUtilKt.getColorRes(R.color.da_color_9123ff));
            this.fillPaint.setColor(CommonUtilKt.getColorRes(R.color.da_color_489123ff));
        } else {
            this.borderPaint.setColor(CommonUtilKt.getColorRes(R.color.da_color_ffffff));
            this.fillPaint.setColor(CommonUtilKt.getColorRes(R.color.da_color_transparent));
            this.showMask = false;
        }
        if (redraw) {
            invalidate();
        }
    }
}
