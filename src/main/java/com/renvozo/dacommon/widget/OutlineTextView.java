/*
 * TextView that draws a 2-pixel stroke copy of its text in da_color_080808 beneath the normal
 * text, producing an outline. On each draw, onDraw copies size, typeface, flags and alpha from the
 * text paint to the stroke paint. It then draws the stroke before super.onDraw paints the fill on
 * top.
 */
package com.renvozo.dacommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.common.CommonUtilKt;

import com.renvozo.dreamavatar.R;

import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OutlineTextView extends AppCompatTextView {

    public final Paint outlinePaint;

    @Override
    public void onDraw(@NotNull Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        TextPaint paint = this.getPaint();
        this.outlinePaint.setTextSize(paint.getTextSize());
        this.outlinePaint.setTypeface(paint.getTypeface());
        this.outlinePaint.setFlags(paint.getFlags());
        this.outlinePaint.setAlpha(paint.getAlpha());

        CharSequence text = this.getText();

        // Centers the stroke horizontally as (width − text width) / 2; for example, width 200 and
        // text 120 give x = 40. It draws on the TextView's baseline as a single line.
        canvas.drawText(text.toString(), (float) ((this.getWidth() - this.outlinePaint.measureText(text.toString())) / 2), (float) this.getBaseline(), this.outlinePaint);
        // The order matters: the stroke is drawn first so the normal text covers its inner half.
        super.onDraw(canvas);
    }

    public OutlineTextView(Context con, final @Nullable AttributeSet attr) {
        super(con, attr);
        Intrinsics.checkNotNullParameter(con, "context");
        new LinkedHashMap<>();
        outlinePaint = (new Paint());
        this.outlinePaint.setAntiAlias(true);
        this.outlinePaint.setDither(true);
        this.outlinePaint.setStyle(Paint.Style.STROKE);
        // The width is in pixels, not dp.
        this.outlinePaint.setStrokeWidth(2.0F);
        this.outlinePaint.setColor(CommonUtilKt.getColorRes(R.color.da_color_080808));
    }
}
