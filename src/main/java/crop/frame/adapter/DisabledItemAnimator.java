package crop.frame.adapter;

import androidx.recyclerview.widget.RecyclerView;

import k.s.b.y;

import kotlin.jvm.internal.Intrinsics;

/**
 *
 * 禁用默认的动画效果
 *
 */
public final class DisabledItemAnimator extends y {

    /**
     * Item changes are ignored, so any pending animation state for the holder is left as it is.
     */
    @Override
    public void j(RecyclerView.z item) {
        Intrinsics.checkNotNullParameter(item, "item");
    }

    @Override
    public void k() {
    }

    @Override
    public boolean l() {
        // Always reports itself as running, whatever was dispatched.
        return true;
    }

    @Override
    public void n() {
    }

    @Override
    public boolean o(RecyclerView.z holder) {
        // Every animate call returns false, telling the RecyclerView no animation was scheduled,
        // so items jump straight to their final place.
        return false;
    }

    @Override
    public boolean p(RecyclerView.z oldHolder, RecyclerView.z newHolder, int fromX, int fromY, int toX, int toY) {
        return false;
    }

    @Override
    public boolean q(RecyclerView.z holder, int fromX, int fromY, int toX, int toY) {
        return false;
    }

    @Override
    public boolean r(RecyclerView.z holder) {
        return false;
    }
}
