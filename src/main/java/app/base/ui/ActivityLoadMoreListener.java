/*
 * Load-more callback for the smart refresh layout, holding a BaseActivity; the empty body means
 * load-more events start no work.
 */
package app.base.ui;

public final class ActivityLoadMoreListener implements com.scwang.smart.refresh.layout.listener.OnLoadMoreListener {
    public final BaseActivity activity;

    @Override
    public final void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout it) {
        // nothing to do on load more
    }

    public ActivityLoadMoreListener(BaseActivity activity) {
        this.activity = activity;
    }
}
