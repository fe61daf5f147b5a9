/*
 * A RecyclerView whose measured height is capped at 60 percent of the display height, while
 * keeping the measure mode the parent offered.
 */
package com.renvozo.daactor.ui.album.config.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;

public final class AlbumsListView extends RecyclerView {

    public AlbumsListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        Intrinsics.checkNotNullParameter(context, "context");
        new LinkedHashMap();
    }

    // 高度最多为屏幕高度的 60%
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For a 2000-pixel display the cap is 1200, so an offered height of 1800 is measured as
        // 1200 in the same mode, and an offered 900 passes unchanged.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Math.min(View.MeasureSpec.getSize(heightMeasureSpec), (int) (getContext().getResources().getDisplayMetrics().heightPixels * 0.6)), View.MeasureSpec.getMode(heightMeasureSpec)));
    }
}
