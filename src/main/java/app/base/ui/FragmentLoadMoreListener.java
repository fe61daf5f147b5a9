/*
 * Load-more callback for the smart refresh layout, holding a BaseFragment; the empty body means
 * load-more events start no work.
 */
package app.base.ui;

public final class FragmentLoadMoreListener implements com.scwang.smart.refresh.layout.listener.OnLoadMoreListener {
    public final BaseFragment fragment;

    @Override
    public final void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout it) {
        // nothing to do on load more
    }

    public FragmentLoadMoreListener(BaseFragment fragment) {
        this.fragment = fragment;
    }
}
