/*
 * Turns off RecyclerView item animations. Each add, remove, move and change callback dispatches
 * its finished event at once and reports that nothing was scheduled, so items are drawn straight
 * in their final layout. With nothing ever pending, the run and end hooks have no work and are
 * empty.
 */
package crop.frame.adapter;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.SimpleItemAnimator;

import kotlin.jvm.internal.Intrinsics;

/**
 *
 * 禁用默认的动画效果
 *
 */
public final class DisabledItemAnimator extends SimpleItemAnimator {

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        Intrinsics.checkNotNullParameter(item, "item");
    }

    @Override
    public void endAnimations() {
    }

    @Override
    public boolean isRunning() {
        return true;
    }

    @Override
    public void runPendingAnimations() {
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        // Every animate call finishes at once and returns false, telling the RecyclerView no
        // animation was scheduled, so items jump straight to their final place.
        dispatchAddFinished(holder);
        return false;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
        // The old holder is finished with the oldItem flag true. The new holder gets its own
        // finish call only when it is a different object, so a holder reused for an in-place
        // change is finished once, not twice.
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != oldHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        dispatchMoveFinished(holder);
        return false;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        dispatchRemoveFinished(holder);
        return false;
    }
}
