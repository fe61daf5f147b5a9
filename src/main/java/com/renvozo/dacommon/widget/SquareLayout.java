/*
 * RelativeLayout whose height follows its width times aspectRatio. The ratio is read from the
 * first attribute of ResourceIds.attrsFourth and defaults to 1.0. With ratio 1 the width spec is
 * reused as the height spec, so height equals width.
 */
package com.renvozo.dacommon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.common.ResourceIds;

import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

public final class SquareLayout extends RelativeLayout {

    public float aspectRatio = 1.0F;
    public AttributeSet attributes;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.aspectRatio != 1.0F) {
            int size = MeasureSpec.getSize(widthMeasureSpec);
            int mode = MeasureSpec.getMode(widthMeasureSpec);
            // For example, an exact width of 400 with ratio 0.5 gives a height spec of 200. The
            // mode is copied from the width, so an AT_MOST width gives an AT_MOST height.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((float) size * this.aspectRatio), mode);
        } else {
            // ratio 1 keeps the layout square
            heightMeasureSpec = widthMeasureSpec;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public SquareLayout(Context con, final @Nullable AttributeSet attr) {
        super(con, attr);
        Intrinsics.checkNotNullParameter(con, "context");
        new LinkedHashMap<>();
        this.attributes = attr;

        TypedArray array = this.getContext().obtainStyledAttributes(this.attributes, ResourceIds.attrsFourth);
        Intrinsics.checkNotNullExpressionValue(array, "context.obtainStyledAttr…tyleable.da_SquareLayout)");
        // Index 0 is the first entry of attrsFourth. An unset attribute gives 1.0, which means
        // square.
        this.aspectRatio = array.getFloat(0, 1.0F);
        // The TypedArray is recycled once the value is read, since it is not used again.
        array.recycle();

    }
}
