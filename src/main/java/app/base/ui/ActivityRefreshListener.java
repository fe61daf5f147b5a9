/*
 * Refresh callback for the smart refresh layout, holding a BaseActivity; the empty body means
 * pull-to-refresh starts no work.
 */
package app.base.ui;

public final class ActivityRefreshListener implements com.scwang.smart.refresh.layout.listener.OnRefreshListener {
    public final BaseActivity activity;

    @Override
    public final void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout it) {
        // nothing to do on refresh
    }

    public ActivityRefreshListener(BaseActivity activity) {
        this.activity = activity;
    }
}
