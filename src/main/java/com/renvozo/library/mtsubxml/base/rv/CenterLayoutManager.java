/*
 * Smooth-scrolls a RecyclerView so the target item's center lines up with the center of the list,
 * at a speed set by the public millisecondsPerInch field. Each scroll builds a new
 * CenterSmoothScroller from the field's current value, so a change to the field applies from the
 * next scroll on.
 */
package com.renvozo.library.mtsubxml.base.rv;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 确保item居中显示
 */
public class CenterLayoutManager extends LinearLayoutManager {

    public float millisecondsPerInch = 1f;

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }


    /**
     * Any exception while starting the scroll is swallowed, leaving the list where it was.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        try {
            RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext(), millisecondsPerInch);
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        } catch (Exception ignore) {
        }
    }

    public static final class CenterSmoothScroller extends LinearSmoothScroller {

        /**
         * Milliseconds per inch; a negative value falls back to 25 per inch of screen density.
         */
        public final float millisecondsPerInch;

        public CenterSmoothScroller(Context context, float millisecondsPerInch) {
            super(context);
            this.millisecondsPerInch = millisecondsPerInch;
        }

        /**
         * Returns the distance between the two centers and ignores snapPreference. With the box at
         * 0..1000 and the item at 100..300, the result is 500 - 200 = 300, which moves the item
         * forward until it is centered.
         */
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        /**
         * The result is milliseconds per pixel. A non-negative value is divided by density, not
         * densityDpi. With the default of 1 and a density of 2, each pixel takes 0.5 ms, so 1000
         * pixels take about 500 ms.
         */
        @Override
        public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            return millisecondsPerInch < 0 ? 25f / displayMetrics.densityDpi : millisecondsPerInch / displayMetrics.density;
        }
    }
}
