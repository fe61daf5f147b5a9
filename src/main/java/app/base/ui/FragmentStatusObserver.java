/*
 * Turns each ModelStatus delivered to this androidx Observer into updates on a BaseFragment's
 * defaultView, loadingView and refreshLayout fields, each null-checked at every use. The tip's
 * button status is set first for any code. A switch on the code then picks the tip, the loading
 * step and how a list's refresh and load-more end. Each case takes the same steps as
 * ActivityStatusObserver; only the way the views are reached differs.
 */
package app.base.ui;

import android.view.View;

import com.renvozo.dacommon.mvvm.model.ButtonStyle;
import com.renvozo.dacommon.mvvm.model.ModelStatus;
import com.renvozo.dreamavatar.R;

import app.common.CommonUtilKt;
import app.log.Logger2;
import app.albedor.ToastUtils;

import androidx.lifecycle.Observer;

public final class FragmentStatusObserver implements Observer<Object> {
    public final BaseFragment fragment;

    @Override
    public final void onChanged(Object o) {
        // Any value that is not a ModelStatus throws ClassCastException here.
        ModelStatus status = (ModelStatus) o;
        Logger2.log("baseFragment model status = " + status);
        if (fragment.defaultView != null) {
            // This runs before the switch, so even codes without a case update the button.
            fragment.defaultView.setButtonStatus(status.getStatus());
        }
        switch (status.getStatus()) {
            // No network: the tip appears only when isRefresh is true and a button style exists,
            // and loading is dismissed either way. A non-list page stops here.
            case ModelStatus.MODEL_STATUS_NO_NET_WORK: {
                if (status.isRefresh()) {
                    ButtonStyle buttonStyle = status.getButtonStyle();
                    if (buttonStyle != null) {
                        if (fragment.defaultView != null) {
                            fragment.defaultView.showTip(status.getPicRes(), status.getMsg(), buttonStyle.getButtonText(),
                                    buttonStyle.getButtonBackRes(), buttonStyle.getButtonLeftIconRes());
                        }
                    }
                }
                if (fragment.loadingView != null) {
                    fragment.loadingView.dismiss();
                }
                if (!status.isList()) {
                    return;
                }
                if (fragment.refreshLayout != null) {
                    fragment.refreshLayout.finishRefresh();
                }
                // A failed refresh also marks the list as having no more data, until a BEGIN_FETCH
                // status calls setNoMoreData(false).
                if (status.isRefresh()) {
                    if (fragment.refreshLayout != null) {
                        fragment.refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    return;
                }
                if (fragment.refreshLayout != null) {
                    // A failed load-more ends with finishLoadMore, so the list can try loading
                    // more again.
                    fragment.refreshLayout.finishLoadMore();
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
                        if (fragment.defaultView != null) {
                            fragment.defaultView.showTip(status.getPicRes(), status.getMsg(), buttonStyle.getButtonText(),
                                    buttonStyle.getButtonBackRes(), buttonStyle.getButtonLeftIconRes());
                        }
                    }
                }
                if (fragment.loadingView != null) {
                    fragment.loadingView.dismiss();
                }
                if (!status.isList()) {
                    return;
                }
                if (fragment.refreshLayout != null) {
                    fragment.refreshLayout.finishRefresh();
                }
                if (status.isRefresh()) {
                    if (fragment.refreshLayout != null) {
                        fragment.refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    return;
                }
                if (fragment.refreshLayout != null) {
                    fragment.refreshLayout.finishLoadMore();
                }
                ToastUtils.show(CommonUtilKt.getStringRes(R.string.da_text_net_error));
                break;
            }
            case ModelStatus.MODEL_STATUS_NO_MORE_DATA: {
                if (fragment.defaultView != null) {
                    fragment.defaultView.setVisibility(View.GONE);
                }
                if (fragment.loadingView != null) {
                    fragment.loadingView.dismiss();
                }
                if (status.isList()) {
                    if (fragment.refreshLayout != null) {
                        fragment.refreshLayout.finishRefresh();
                    }
                    if (fragment.refreshLayout != null) {
                        fragment.refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
                break;
            }
            // No data shows the tip regardless of isRefresh, but only when a button style exists.
            // The default view is not hidden here, so without a button style it keeps its earlier
            // state.
            case ModelStatus.MODEL_STATUS_NO_DATA: {
                ButtonStyle buttonStyle = status.getButtonStyle();
                if (buttonStyle != null) {
                    if (fragment.defaultView != null) {
                        fragment.defaultView.showTip(status.getPicRes(), status.getMsg(), buttonStyle.getButtonText(),
                                buttonStyle.getButtonBackRes(), buttonStyle.getButtonLeftIconRes());
                    }
                }
                if (fragment.loadingView != null) {
                    fragment.loadingView.dismiss();
                }
                if (status.isList()) {
                    if (fragment.refreshLayout != null) {
                        fragment.refreshLayout.finishRefresh();
                    }
                    if (fragment.refreshLayout != null) {
                        fragment.refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
                break;
            }
            // Code 0 starts loading: non-list pages show the loading view, lists call
            // autoRefreshAnimationOnly and setNoMoreData(false).
            case ModelStatus.MODEL_STATUS_BEGIN_FETCH: {
                if (fragment.defaultView != null) {
                    fragment.defaultView.setVisibility(View.GONE);
                }
                if (!status.isList()) {
                    if (fragment.loadingView != null) {
                        // The status message becomes the loading text.
                        fragment.loadingView.show(status.getMsg());
                    }
                } else {
                    if (fragment.refreshLayout != null) {
                        fragment.refreshLayout.autoRefreshAnimationOnly();
                    }
                    if (fragment.refreshLayout != null) {
                        // Clears any earlier no-more-data mark so that load-more works again for
                        // the new fetch.
                        fragment.refreshLayout.setNoMoreData(false);
                    }
                }
                break;
            }
            // Code 1 finishes with finishRefresh then finishLoadMore for lists instead of
            // finishLoadMoreWithNoMoreData.
            case ModelStatus.MODEL_STATUS_FETCH_SUCCEED: {
                if (fragment.defaultView != null) {
                    fragment.defaultView.setVisibility(View.GONE);
                }
                if (fragment.loadingView != null) {
                    fragment.loadingView.dismiss();
                }
                if (status.isList()) {
                    if (fragment.refreshLayout != null) {
                        fragment.refreshLayout.finishRefresh();
                    }
                    if (fragment.refreshLayout != null) {
                        fragment.refreshLayout.finishLoadMore();
                    }
                }
                break;
            }
            // Unknown codes get only the log line and the button status update.
            default:
                break;
        }
    }

    public FragmentStatusObserver(BaseFragment fragment) {
        this.fragment = fragment;
    }
}
