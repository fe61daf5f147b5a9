/*
 * An ImageSpan that draws its drawable vertically centered in the line, optionally mirrored top to
 * bottom. It reports line metrics that center the image on the text's middle.
 */
package account.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import kotlin.jvm.internal.Intrinsics;

public final class VerticalFlipImageSpan extends ImageSpan {
    public final boolean flipped;

    public VerticalFlipImageSpan(Drawable drawable, boolean flipped) {
        super(drawable, ALIGN_BASELINE);
        Intrinsics.checkNotNullParameter(drawable, "drawable");
        this.flipped = flipped;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(paint, "paint");
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        canvas.save();
        // Example: top 0, bottom 40 and image height 10 give transY 15, so the image spans 15 to
        // 25.
        int transY = (bottom - top) / 2 - drawable.getBounds().height() / 2;

        float yPosition;
        if (flipped) {
            canvas.scale(1, -1);
            // After scale(1,-1), y is negated. In the example the image is placed at -25, which
            // lands on the same 15 to 25 band upside down.
            yPosition = (float) (-drawable.getBounds().height()) - transY - top;
        } else {
            yPosition = (float) top + transY;
        }

        canvas.translate(x, yPosition);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fmi) {
        Intrinsics.checkNotNullParameter(paint, "paint");
        Rect rect = getDrawable().getBounds();
        Intrinsics.checkNotNullExpressionValue(rect, "drawable.bounds");
        if (fmi != null) {
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            int descent = fontMetricsInt.descent;
            int ascent = fontMetricsInt.ascent;
            int height = rect.bottom - rect.top;
            // Example: ascent -30, descent 10 and height 10 give baselineY -10, top/ascent -15 and
            // descent/bottom -5.
            int offset = (descent - ascent) / 2;
            int baselineY = ascent + offset;
            int topY = baselineY - (height / 2);
            fmi.top = topY;
            fmi.ascent = topY;
            fmi.descent = baselineY + (height / 2);
            fmi.bottom = baselineY + (height / 2);
        }

        // This equals the image width only when the bounds start at 0, as createLoginHintSpan sets
        // them.
        return rect.right;
    }
}
