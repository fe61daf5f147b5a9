/*
 * Refresh callback for the smart refresh layout, holding a BaseFragment; the empty body means
 * pull-to-refresh starts no work.
 */
package app.base.ui;

public final class FragmentRefreshListener implements com.scwang.smart.refresh.layout.listener.OnRefreshListener {
    public final BaseFragment fragment;

    @Override
    public final void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout it) {
        // nothing to do on refresh
    }

    public FragmentRefreshListener(BaseFragment fragment) {
        this.fragment = fragment;
    }
}
