package app.vip.banner;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

import app.data.model.ErrorData;
import app.data.model.PayResultData;
import app.data.model.ProductListData;
import app.data.model.VirtualCurrencySettlementData;
import app.support.util.SubscribeView;

/**
 * 转发会员窗口回调，dismissDialog 时同时结束所在的 Activity
 *
 */
public final class ForwardingVipCallback implements SubscribeView {

    /**
     * Held weakly so this callback does not keep a closed Activity alive; get() may return null at
     * any time.
     */
    public final WeakReference<Activity> activityRef;

    /**
     * May be null; every relaying method checks it first, so with a null delegate this wrapper
     * does nothing except dismissDialog's finish of the Activity.
     */
    public final SubscribeView delegate;

    /**
     * parent must not be null, since dismissDialog calls get() on it without a check.
     */
    public ForwardingVipCallback(@NonNull WeakReference<Activity> parent,
                                 SubscribeView delegate) {
        this.activityRef = parent;
        this.delegate = delegate;
    }

    @Override
    public void refreshPage() {
        if (delegate != null) {
            delegate.refreshPage();
        }
    }

    @Override
    public void showOrderDetail(boolean response, @NonNull ProductListData.ProductItem data) {
        if (delegate != null) {
            delegate.showOrderDetail(response, data);
        }
    }

    /**
     * Network errors stop here and never reach the delegate.
     */
    @Override
    public void showNetworkError() {
        // 忽略
    }

    @Override
    public void showPayDialog(@NonNull PayResultData payResult,
                              @NonNull ProductListData.ProductItem data) {
        if (delegate != null) {
            delegate.showPayDialog(payResult, data);
        }
    }

    @Override
    public void startLogin(@NonNull Activity param) {
        if (delegate != null) {
            delegate.startLogin(param);
        }
    }

    @Override
    public void showProductInfo(@NonNull ProductListData.ProductItem data) {
        if (delegate != null) {
            delegate.showProductInfo(data);
        }
    }

    @Override
    public void showCheckBox(@NonNull ProductListData.ProductItem data) {
        if (delegate != null) {
            delegate.showCheckBox(data);
        }
    }

    @Override
    public void showView(@NonNull View view) {
        if (delegate != null) {
            delegate.showView(view);
        }
    }

    /**
     * Price updates are dropped, unlike title and product info, which are relayed.
     */
    @Override
    public void showPrice(@NonNull ProductListData.ProductItem data) {
        // 不转发
    }

    @Override
    public void showTitle(@NonNull ProductListData.ProductItem data) {
        if (delegate != null) {
            delegate.showTitle(data);
        }
    }

    @Override
    public void showEmpty() {
        if (delegate != null) {
            delegate.showEmpty();
        }
    }

    @Override
    public void hideContent() {
        if (delegate != null) {
            delegate.hideContent();
        }
    }

    @Override
    public void showContent() {
        if (delegate != null) {
            delegate.showContent();
        }
    }

    @Override
    public void showError(@NonNull ErrorData error) {
        if (delegate != null) {
            delegate.showError(error);
        }
    }

    @Override
    public void showLoading() {
        if (delegate != null) {
            delegate.showLoading();
        }
    }

    @Override
    public void hideLoading() {
        if (delegate != null) {
            delegate.hideLoading();
        }
    }

    @Override
    public void showToast(@NonNull String skipUrl) {
        if (delegate != null) {
            delegate.showToast(skipUrl);
        }
    }

    @Override
    public void bindActivity(@NonNull Activity activity) {
        if (delegate != null) {
            delegate.bindActivity(activity);
        }
    }

    @Override
    public void closeActivity(@NonNull Activity activity) {
        if (delegate != null) {
            delegate.closeActivity(activity);
        }
    }

    /**
     * Payment results are dropped as well; the delegate never receives them through this wrapper.
     */
    @Override
    public void showPaymentResult(boolean z,
                                   @Nullable VirtualCurrencySettlementData virtualCurrencySettlementData,
                                   @Nullable ErrorData errorData) {
    }

    /**
     * Order matters: the delegate closes its dialog first, then the hosting Activity is finished,
     * so the delegate still runs while the Activity is alive.
     */
    @Override
    public void dismissDialog() {
        if (delegate != null) {
            delegate.dismissDialog();
        }
        // If the Activity has already been collected, only the delegate's dismissal happens.
        final Activity activity = activityRef.get();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * The request code is passed through unchanged; no result handling happens here.
     */
    @Override
    public void startActivityForResult(@NonNull Activity activity, int requestCode) {
        if (delegate != null) {
            delegate.startActivityForResult(activity, requestCode);
        }
    }
}
