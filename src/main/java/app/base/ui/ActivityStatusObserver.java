/*
 * Turns each ModelStatus delivered to this androidx Observer into view updates on a BaseActivity.
 * The views are the default tip view and the loading view, both fetched through getCachedView,
 * plus the activity's refreshLayout field. Every status first sets the tip view's button status. A
 * switch on the status code then decides which tip to show, whether loading is dismissed, and how
 * a list's refresh and load-more states end. Each view is null-checked at every use, so a page
 * lacking one of them simply skips that step.
 */
package app.base.ui;

import android.view.View;

import com.renvozo.dacommon.mvvm.model.ButtonStyle;
import com.renvozo.dacommon.mvvm.model.ModelStatus;
import com.renvozo.dacommon.widget.DefaultView;
import com.renvozo.dacommon.widget.LoadingView;
import com.renvozo.dreamavatar.R;

import app.common.CommonUtilKt;
import app.log.Logger2;
import app.albedor.ToastUtils;

import androidx.lifecycle.Observer;

public final class ActivityStatusObserver implements Observer<Object> {
    public final BaseActivity activity;

    @Override
    public final void onChanged(Object o) {
        // Any value that is not a ModelStatus throws ClassCastException here.
        ModelStatus status = (ModelStatus) o;
        Logger2.log("baseActivity model status = " + status);
        DefaultView defaultView = (DefaultView) activity.getCachedView(R.id.mDefaultView);
        if (defaultView != null) {
            // This runs before the switch, so even codes without a case update the button.
            defaultView.setButtonStatus(status.getStatus());
        }
        switch (status.getStatus()) {
            // No network: the tip appears only when isRefresh is true and a button style exists,
            // and loading is dismissed either way. A non-list page stops here.
            case ModelStatus.MODEL_STATUS_NO_NET_WORK: {
                if (status.isRefresh()) {
                    ButtonStyle buttonStyle = status.getButtonStyle();
                    if (buttonStyle != null) {
                        DefaultView tipView = (DefaultView) activity.getCachedView(R.id.mDefaultView);
                        if (tipView != null) {
                            tipView.showTip(status.getPicRes(), status.getMsg(), buttonStyle.getButtonText(),
                                    buttonStyle.getButtonBackRes(), buttonStyle.getButtonLeftIconRes());
                        }
                    }
                }
                LoadingView loadingView = (LoadingView) activity.getCachedView(R.id.mActLoading);
                if (loadingView != null) {
                    loadingView.dismiss();
                }
                if (!status.isList()) {
                    return;
                }
                // refreshLayout is a field that may be null, so each call on it is checked
                // separately.
                if (activity.refreshLayout != null) {
                    activity.refreshLayout.finishRefresh();
                }
                // A failed refresh also marks the list as having no more data. That mark stays
                // until a BEGIN_FETCH status calls setNoMoreData(false).
                if (status.isRefresh()) {
                    if (activity.refreshLayout != null) {
                        activity.refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    return;
                }
                if (activity.refreshLayout != null) {
                    // A failed load-more ends with finishLoadMore rather than the no-more-data
                    // variant, so the list can try loading more again.
                    activity.refreshLayout.finishLoadMore();
                }
                // the network error is only toasted for lists that are not refreshing
                ToastUtils.show(CommonUtilKt.getStringRes(R.string.da_text_net_error));
                break;
            }
            // Server error follows exactly the no-network steps, including the same network-error
            // string in the toast.
            case ModelStatus.MODEL_STATUS_SERVER_ERROR: {
                if (status.isRefresh()) {
                    ButtonStyle buttonStyle = status.getButtonStyle();
                    if (buttonStyle != null) {
                        DefaultView tipView = (DefaultView) activity.getCachedView(R.id.mDefaultView);
                        if (tipView != null) {
                            tipView.showTip(status.getPicRes(), status.getMsg(), buttonStyle.getButtonText(),
                                    buttonStyle.getButtonBackRes(), buttonStyle.getButtonLeftIconRes());
                        }
                    }
                }
                LoadingView loadingView = (LoadingView) activity.getCachedView(R.id.mActLoading);
                if (loadingView != null) {
                    loadingView.dismiss();
                }
                if (!status.isList()) {
                    return;
                }
                if (activity.refreshLayout != null) {
                    activity.refreshLayout.finishRefresh();
                }
                if (status.isRefresh()) {
                    if (activity.refreshLayout != null) {
                        activity.refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    return;
                }
                if (activity.refreshLayout != null) {
                    activity.refreshLayout.finishLoadMore();
                }
                ToastUtils.show(CommonUtilKt.getStringRes(R.string.da_text_net_error));
                break;
            }
            // Code -2 hides the default view and dismisses loading; lists call finishRefresh then
            // finishLoadMoreWithNoMoreData.
            case ModelStatus.MODEL_STATUS_NO_MORE_DATA: {
                DefaultView hiddenView = (DefaultView) activity.getCachedView(R.id.mDefaultView);
                if (hiddenView != null) {
                    hiddenView.setVisibility(View.GONE);
                }
                LoadingView loadingView = (LoadingView) activity.getCachedView(R.id.mActLoading);
                if (loadingView != null) {
                    loadingView.dismiss();
                }
                if (status.isList()) {
                    if (activity.refreshLayout != null) {
                        activity.refreshLayout.finishRefresh();
                    }
                    if (activity.refreshLayout != null) {
                        activity.refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
                break;
            }
            // No data shows the tip whether or not isRefresh is set, but only when a button style
            // exists. This case never hides the default view, so without a button style the view
            // keeps whatever state it already had.
            case ModelStatus.MODEL_STATUS_NO_DATA: {
                ButtonStyle buttonStyle = status.getButtonStyle();
                if (buttonStyle != null) {
                    DefaultView tipView = (DefaultView) activity.getCachedView(R.id.mDefaultView);
                    if (tipView != null) {
                        tipView.showTip(status.getPicRes(), status.getMsg(), buttonStyle.getButtonText(),
                                buttonStyle.getButtonBackRes(), buttonStyle.getButtonLeftIconRes());
                    }
                }
                LoadingView loadingView = (LoadingView) activity.getCachedView(R.id.mActLoading);
                if (loadingView != null) {
                    loadingView.dismiss();
                }
                if (status.isList()) {
                    if (activity.refreshLayout != null) {
                        activity.refreshLayout.finishRefresh();
                    }
                    if (activity.refreshLayout != null) {
                        activity.refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
                break;
            }
            // Code 0 starts loading: a non-list page shows the loading view with the status
            // message, a list calls autoRefreshAnimationOnly and setNoMoreData(false) instead.
            case ModelStatus.MODEL_STATUS_BEGIN_FETCH: {
                DefaultView hiddenView = (DefaultView) activity.getCachedView(R.id.mDefaultView);
                if (hiddenView != null) {
                    hiddenView.setVisibility(View.GONE);
                }
                if (!status.isList()) {
                    LoadingView loadingView = (LoadingView) activity.getCachedView(R.id.mActLoading);
                    if (loadingView != null) {
                        // The status message becomes the loading text.
                        loadingView.show(status.getMsg());
                    }
                } else {
                    if (activity.refreshLayout != null) {
                        activity.refreshLayout.autoRefreshAnimationOnly();
                    }
                    if (activity.refreshLayout != null) {
                        // Clears any no-more-data mark left by an earlier error or end of data, so
                        // load-more works again for the new fetch.
                        activity.refreshLayout.setNoMoreData(false);
                    }
                }
                break;
            }
            // Code 1 hides the default view and dismisses loading; lists call finishRefresh then
            // finishLoadMore rather than finishLoadMoreWithNoMoreData.
            case ModelStatus.MODEL_STATUS_FETCH_SUCCEED: {
                DefaultView hiddenView = (DefaultView) activity.getCachedView(R.id.mDefaultView);
                if (hiddenView != null) {
                    hiddenView.setVisibility(View.GONE);
                }
                LoadingView loadingView = (LoadingView) activity.getCachedView(R.id.mActLoading);
                if (loadingView != null) {
                    loadingView.dismiss();
                }
                if (status.isList()) {
                    if (activity.refreshLayout != null) {
                        activity.refreshLayout.finishRefresh();
                    }
                    if (activity.refreshLayout != null) {
                        activity.refreshLayout.finishLoadMore();
                    }
                }
                break;
            }
            // Unknown codes get only the log line and the button status update.
            default:
                break;
        }
    }

    public ActivityStatusObserver(BaseActivity activity) {
        this.activity = activity;
    }
}
