/*
 * A vertical LinearLayoutManager whose smooth scroll moves the target item to the middle of the
 * list at a fixed time per pixel. smoothScrollToPosition creates an AutoSmoothScroller for every
 * request. That scroller asks the outer manager for the scroll direction and reads its
 * speedPerPixel, so both depend on the enclosing instance.
 */
package com.renvozo.library.mtsubxml.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.LinearSmoothScroller;

public final class AutoLinearLayoutManager extends LinearLayoutManager {
    public float speedPerPixel;

    public AutoLinearLayoutManager(final Context context) {
        // Orientation 1 is vertical, not reversed.
        super(context, 1, false);
        DisplayMetrics displayMetrics;
        Resources resources = context != null ? context.getResources() : null;
        if(resources != null){
            displayMetrics = resources.getDisplayMetrics();
        }else{
            displayMetrics = null;
        }
        if (displayMetrics != null) {
            // LinearSmoothScroller treats this value as milliseconds per pixel, so a larger value
            // scrolls slower: density 2.0 gives 6 ms per pixel. Without a context or resources it
            // falls back to 3.5.
            speedPerPixel = displayMetrics.density * 3.0f;
            return;
        }
        speedPerPixel=3.5F;
    }

    @Override
    public void smoothScrollToPosition(final RecyclerView recyclerView, final RecyclerView.State state, final int position) {
        RecyclerView.SmoothScroller smoothScroller = new AutoSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }


    public final class AutoSmoothScroller extends LinearSmoothScroller {
        public AutoSmoothScroller(final Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(final int targetPosition) {
            return AutoLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        public int calculateDtToFit(final int boxStart, final int boxEnd, final int viewStart, final int viewEnd, final int snapPreference) {
            // The arguments come in the superclass's order (view start, view end, box start, box
            // end), so this is the box centre minus the view centre, which centres the target.
            return ((viewEnd - viewStart)/2 +viewStart) - ((boxEnd - boxStart)/2+boxStart);
        }

        @Override
        protected float calculateSpeedPerPixel(final DisplayMetrics displayMetrics) {
            // Returns the field and ignores the metrics argument, so changing speedPerPixel after
            // construction affects the next scroll.
            return speedPerPixel;
        }

        @Override
        protected int getVerticalSnapPreference() {
            return -1;
        }
    }
}
