/*
 * Paints three decorative ring outlines, each shaded from top to bottom from a stronger to a
 * fainter translucent light gray. The geometry, paint and shaders are built on the first onDraw
 * from the view size at that moment and reused afterwards, so a later size change does not move
 * the rings.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import app.language.DensityUtils;

public class AccountPlatformPageBackground extends View {
    public static final int GRADIENT_START_COLOR = Color.argb(163, 240, 240, 240);
    public static final int GRADIENT_END_COLOR = Color.argb(30, 240, 240, 240);
    /**
     * Null until the first draw; it also marks whether the arrays below are filled.
     */
    public Paint paint;
    public PointF[] centers;
    public float[] radii;
    public float[] strokeWidths;
    public LinearGradient[] gradients;

    public AccountPlatformPageBackground(Context context) {
        super(context);
    }

    public AccountPlatformPageBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountPlatformPageBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (paint == null) {
            centers = new PointF[3];
            radii = new float[3];
            strokeWidths = new float[3];

            strokeWidths[0] = DensityUtils.dpToPx(52);
            // The radius runs to the stroke's center, so the outer edge sits at half of the 147 dp
            // diameter: 73.5 dp minus 26 dp gives a 47.5 dp radius.
            radii[0] = (DensityUtils.dpToPx(147) / 2f) - (strokeWidths[0]/2);
            // Centered on the right edge so only the left half shows, with the top of its
            // centerline 74 dp down.
            centers[0] = new PointF(getWidth(), DensityUtils.dpToPx(74) + radii[0]);

            strokeWidths[1] = DensityUtils.dpToPx(13);
            radii[1] = (DensityUtils.dpToPx(41) / 2f) - (strokeWidths[1]/2);
            centers[1] = new PointF(getWidth() - DensityUtils.dpToPx(70) - radii[1], DensityUtils.dpToPx(166) + radii[1]);

            strokeWidths[2] = DensityUtils.dpToPx(53);
            radii[2] = (DensityUtils.dpToPx(185) / 2f) - (strokeWidths[2]/2);
            // Centered on the left edge, with the bottom of its centerline 119 dp above the view's
            // bottom.
            centers[2] = new PointF(0, getHeight() - DensityUtils.dpToPx(119) - radii[2]);

            paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);

            gradients = new LinearGradient[3];
            for (int i = 0; i < 3; i++) {
                // Each gradient runs vertically across the circle's centerline, and CLAMP holds
                // the end colors over the parts of the stroke beyond it.
                gradients[i] = new LinearGradient(
                        centers[i].x,
                        centers[i].y - radii[i],
                        centers[i].x,
                        centers[i].y + radii[i],
                        new int[]{GRADIENT_START_COLOR , GRADIENT_END_COLOR},
                        null,
                        Shader.TileMode.CLAMP);
            }
        }

        for (int i = 0; i < 3; i++) {
            paint.setShader(gradients[i]);
            paint.setStrokeWidth(strokeWidths[i]);
            canvas.drawCircle(centers[i].x, centers[i].y, radii[i], paint);
        }
    }
}
