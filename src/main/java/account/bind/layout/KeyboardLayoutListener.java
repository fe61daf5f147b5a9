/*
 * Watches a view's layout. When the view's width changes, it stores the new width on the platform
 * adapter, clears the item spacing and schedules a full refresh 100 ms later.
 */
package account.bind.layout;

import android.view.View;

/**
 * desc : 宽度变化后延迟刷新平台列表布局
 */
public final class KeyboardLayoutListener implements View.OnLayoutChangeListener {
    public final PlatformPanel.PlatformAdapter adapter;

    public KeyboardLayoutListener(PlatformPanel.PlatformAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int width = right - left;
        // Height or position changes that keep the same width do nothing.
        if (adapter.availableWidth != width) {
            adapter.availableWidth = width;
            adapter.itemSpacing = 0;
            adapter.recyclerView.postDelayed(
                    new LayoutRefreshTask(adapter), 100L);
        }
    }
}
