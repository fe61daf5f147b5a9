/*
 * Jumps once to initialPosition, with initialOffset, at the first layout that has enough items,
 * then lays out normally through the parent class.
 */
package com.renvozo.library.mtsubxml.base.rv;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 可以指定初始化位置的工具类
 */
public final class CenterLayoutManagerWithInitPosition extends CenterLayoutManager {

    public int initialPosition = -1;
    public int initialOffset;

    public CenterLayoutManagerWithInitPosition(Context context) {
        this(context, 0, false);
    }

    public CenterLayoutManagerWithInitPosition(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Position 0 and the default of -1 are skipped. A position beyond the current item count
        // stays pending until a later layout has enough items. Negative offsets become 0, and both
        // fields reset so the jump happens only once.
        if (state != null && initialPosition > 0) {
            if (state.getItemCount() >= initialPosition + 1) {
                int offset = Math.max(initialOffset, 0);
                scrollToPositionWithOffset(initialPosition, offset);
                initialOffset = 0;
                initialPosition = -1;
            }
        }
        super.onLayoutChildren(recycler, state);
    }
}
