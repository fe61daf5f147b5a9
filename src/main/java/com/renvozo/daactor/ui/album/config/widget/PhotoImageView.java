/*
 * An AppCompatImageView kept square by measuring with the width spec in place of the height spec.
 */
package com.renvozo.daactor.ui.album.config.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;

public final class PhotoImageView extends AppCompatImageView {

    public PhotoImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        Intrinsics.checkNotNullParameter(context, "context");
        new LinkedHashMap();
    }

    // 以宽度作为高度，保持正方形
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
       // The height takes both the size and the mode of the width spec; for example, an exact
       // width of 300 pixels gives a 300 by 300 view.
       super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
