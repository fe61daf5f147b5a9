/*
 * Clips the image view's drawing to a rounded rectangle through an outline provider, so the
 * corners are cut whatever picture or scale type is set.
 */
package com.renvozo.library.mtsubxml.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view whose picture is clipped to rounded corners (a radius of 8dp).
 */
public class RoundedImageView extends AppCompatImageView {

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The density turns 8dp into pixels once, when the view is built; at a density of 3.0 the
        // radius is 24 pixels.
        final float radius = 8 * context.getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is read from the view's current width and height, so it follows the
                // view when it is resized.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without this the outline would only shape the shadow, and the picture would still draw
        // with square corners.
        setClipToOutline(true);
    }
}
