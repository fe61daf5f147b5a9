package com.renvozo.library.mtsubxml.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import k.s.b.n_2;

/**
 * Vertical, non-reversed linear layout whose smooth scroll centres the target item and moves at a
 * fixed speed.
 */
public final class AutoLinearLayoutManager extends LinearLayoutManager {
    public float speedPerPixel;

    public AutoLinearLayoutManager(final Context context) {
        super(1, false);
        DisplayMetrics displayMetrics;
        Resources resources = context != null ? context.getResources() : null;
        if(resources != null){
            displayMetrics = resources.getDisplayMetrics();
        }else{
            displayMetrics = null;
        }
        if (displayMetrics != null) {
            // Speed scales with screen density, for example 3 × 2.75 = 8.25 at density 2.75. The
            // fallback is 3.5 when there is no context or resources.
            speedPerPixel = displayMetrics.density * 3.0f;
            return;
        }
        speedPerPixel=3.5F;
    }

    @Override
    public void V0(final RecyclerView recyclerView, final RecyclerView.w state, final int position) {
        RecyclerView.v smoothScroller = new AutoSmoothScroller(recyclerView.getContext());
        smoothScroller.a_4 = position;
        W0(smoothScroller);
    }


    public final class AutoSmoothScroller extends n_2 {
        public AutoSmoothScroller(final Context context) {
            super(context);
        }

        @Override
        public PointF a(final int targetPosition) {
            return AutoLinearLayoutManager.this.a(targetPosition);
        }

        @Override
        public int g(final int boxStart, final int boxEnd, final int viewStart, final int viewEnd, final int snapPreference) {
            // Offset between the view centre and the box centre, which centres the target. For a
            // view at 100–300 in a box at 0–1000, this gives 200 - 500 = -300.
            return ((viewEnd - viewStart)/2 +viewStart) - ((boxEnd - boxStart)/2+boxStart);
        }

        @Override
        public float h(final DisplayMetrics displayMetrics) {
            // Returns the precomputed speed and ignores the metrics passed in.
            return speedPerPixel;
        }

        @Override
        public int j() {
            return -1;
        }
    }
}
