/*
 * Clips the layout's children to a rounded rectangle through an outline provider, with the radius
 * fixed when the layout is built.
 */
package com.renvozo.dacommon.widget.corner;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.constraintlayout.widget.ConstraintLayout;

/** A ConstraintLayout whose content is clipped to rounded corners (12dp). */
public class CornerConstraintLayout extends ConstraintLayout {

    public CornerConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12dp in pixels: at density 3 this gives a 36px radius.
        final float radius = 12 * context.getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Read on each outline query, so the rounding follows the view's current size.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without this, the outline only shapes shadows and children draw past the corners.
        setClipToOutline(true);
    }
}
