/*
 * Tells a user drag apart from an automatic page advance in a RecyclerView and calls the matching
 * hook when scrolling settles. A drag sets dragging and clears autoNext. On idle, a pending drag
 * calls onIdle; otherwise a pending autoNext calls onAutoNext. Each flag is cleared as it is read,
 * so a repeated idle event calls no hook.
 */
package app.vip.subbanner;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.atomic.AtomicBoolean;

import app.log.Logger2;
import kotlin.jvm.internal.Intrinsics;

/**
 * 自动滚动监听器
 */
public class AutoScrollListener extends RecyclerView.OnScrollListener {

    public final AtomicBoolean dragging = new AtomicBoolean(false);
    /**
     * Only read and cleared in this class; onAutoNext fires only if another caller set this flag
     * before scrolling settled.
     */
    public final AtomicBoolean autoNext = new AtomicBoolean(false);

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        switch (newState) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
                Logger2.debug("OnVipSubBannerScrollListener", "scrollDragging");
                dragging.set(true);
                autoNext.set(false);
                onDragging();
                break;
            case RecyclerView.SCROLL_STATE_IDLE:
                Logger2.debug("OnVipSubBannerScrollListener", "scrollIdle,drag:" + isDragging() + ",autoNext:" + isAutoNext());
                // getAndSet reads and clears in one step, so a drag takes priority over autoNext
                // and yields a single onIdle.
                if (dragging.getAndSet(false)) {
                    autoNext.set(false);
                    onIdle();
                } else if (autoNext.getAndSet(false)) {
                    onAutoNext();
                }
                break;
        }
    }

    // Subclasses must override these callbacks; the base bodies throw.
    public void onDragging() {
        throw null;
    }

    public void onIdle() {
        throw null;
    }

    public void onAutoNext() {
        throw null;
    }

    public final boolean isDragging() {
        return dragging.get();
    }

    public final boolean isAutoNext() {
        return autoNext.get();
    }
}
