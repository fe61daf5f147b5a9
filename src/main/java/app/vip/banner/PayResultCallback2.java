package app.vip.banner;

import androidx.annotation.NonNull;

import app.config.AppConfig;
import app.log.Analytics;
import app.data.model.ErrorData;
import app.data.model.PayResultData;
import app.data.model.PopupConfigData;
import app.data.model.ProductListData;
import com.renvozo.account.util.CommonUtils;
import app.support.util.SubscribeView;
import subscribe.banner.BannerContract;
import subscribe.banner.format.PaymentTextUtils;
import app.vip.text.GlobalPayCallbacks;
import app.vip.text.PayCancelClickListener;
import app.vip.text.PayConfigHolder;
import app.vip.sub.view.dialog.PayRetryClickListener;
import app.vip.text.RedeemDialogs;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.mtsub.MTSubAppOptions;
import com.renvozo.library.mtsubxml.api.VipSubApiHelper;
import com.renvozo.library.mtsubxml.ui.MDSubDialogFragment;
import com.renvozo.library.mtsubxml.widget.CommonAlertDialog2;
import com.renvozo.library.mtsubxml.widget.RetainAlertDialog;
import com.renvozo.library.mtsubxml.widget.RetainPopupStyleDialog;

import java.util.HashMap;

/**
 * 支付结果回调
 *
 */
public final class PayResultCallback2 implements BannerContract {

    /**
     * The half-window fragment whose presenter supplies the theme, window callback and dialog
     * settings used by every branch below.
     */
    public final MDSubDialogFragment fragment;

    /**
     * Analytics parameters attached unchanged to both the pay success and pay failed events.
     */
    public final HashMap payParams;

    public final ProductListData.ProductItem product;

    public PayResultCallback2(MDSubDialogFragment fragment,
                              HashMap payParams,
                              ProductListData.ProductItem product) {
        this.fragment = fragment;
        this.payParams = payParams;
        this.product = product;
    }

    /**
     * Sets the flag before the request runs; onStop clears it again.
     */
    @Override
    public void onStart() {
        fragment.bannerController.set(true);
    }

    @Override
    public void onSuccess(@NonNull Object request) {
        // The event is logged first, so it is recorded even when no window callback or Activity is
        // present.
        Analytics.logEvent(Analytics.INSTANCE, "vip_halfwindow_pay_success", 0, null, null, 0, null, 0, 0, 0,
                null, null, payParams, 2046);
        final SubscribeView callback = fragment.presenter.getVipWindowCallback();
        if (callback != null) {
            callback.showPayDialog(new PayResultData(true, false), product);
        }
        // The success dialog is shown only while the fragment still has an Activity; without one
        // it is skipped, but checkProductPaymentSubmit still runs.
        k.m.b.o_2 activity = CommonUtils.getActivitySafe(fragment);
        if (activity != null) {
            RedeemDialogs.showSucceedDialog(activity, fragment.presenter.getThemePath(), null, product,
                    fragment.presenter.getPayDialogOkCountDown(),
                    fragment.presenter.getAlertBackgroundImage(),
                    new MdPaySucceedConfirmAction(fragment, product));
        }
        fragment.checkProductPaymentSubmit(true);
    }

    /**
     * Undoes onStart and resets the window: clears the flag, then shows the empty state and hides
     * loading, each only if the presenter currently has a window callback.
     */
    @Override
    public void onStop() {
        fragment.bannerController.set(false);
        SubscribeView callback = fragment.presenter.getVipWindowCallback();
        if (callback != null) {
            callback.showEmpty();
        }
        SubscribeView callback1 = fragment.presenter.getVipWindowCallback();
        if (callback1 != null) {
            callback1.hideLoading();
        }
        // The dialog in PayConfigHolder.currentDialog is dismissed through its timer path and the
        // slot is cleared, so a later stop cannot dismiss it twice.
        SubPayDialog commonDialog = PayConfigHolder.currentDialog;
        if (commonDialog != null) {
            commonDialog.dismissFromTimer();
        }
        PayConfigHolder.currentDialog = null;
        // Unregisters this fragment's pay platform so global pay callbacks no longer reach it once
        // the request ends.
        GlobalPayCallbacks.instance.unregister(fragment.ownPayPlatform);
    }

    /**
     * Checks run in a fixed order and the first match wins, each ending with return; the window
     * callback is told of the failure before any check, even for errors that are then ignored.
     */
    @Override
    public void onError(@NonNull ErrorData error) {
        Analytics.logEvent(Analytics.INSTANCE, "vip_halfwindow_pay_failed", 0, null, null, 0, null, 0, 0, 0,
                null, null, payParams, 2046);
        PayResultData payResultData = new PayResultData(false, false);
        payResultData.setErrorData(error);
        final SubscribeView callback = fragment.presenter.getVipWindowCallback();
        if (callback != null) {
            callback.showPayDialog(payResultData, product);
        }
        // 此类错误不再提示
        if (CommonUtils.isIgnoredError(error)) {
            return;
        }
        // Group D, the code 30009 and group C each show their own fixed string-resource alert.
        if (CommonUtils.isErrorCodeGroupD(error)) {
            fragment.showShareUninstalledAlert(
                    R.string.mtsub_vip__dialog_vip_sub_promotion_already);
            return;
        }
        if (CommonUtils.isErrorCodeMatch(error, "30009")) {
            fragment.showShareUninstalledAlert(
                    R.string.mtsub_vip__dialog_vip_sub_suspended_error);
            return;
        }
        if (CommonUtils.isErrorCodeGroupC(error)) {
            fragment.showShareUninstalledAlert(R.string.mtsub_vip__dialog_vip_sub_already_owned);
            return;
        }
        // Network errors either show the retain dialog, when the presenter reports it visible, or
        // fetch a popup config and show a retain popup; both paths then return with no other
        // alert.
        if (CommonUtils.isNetworkErrorCode(error)) {
            if (fragment.presenter.getRetainDialogVisible()) {
                k.m.b.o_2 activity = CommonUtils.getActivitySafe(fragment);
                if (activity != null) {
                    // Its button click logs a valid contract change for the product; without an
                    // Activity no dialog is built.
                    RetainAlertDialog dialog = new RetainAlertDialog(activity,
                            fragment.presenter.getThemePath(),
                            fragment.presenter.getRetainDialogPics(),
                            (dialog1, which) -> fragment.logValidContractChanged(product));
                    dialog.show();
                }
            } else {
                // Requests the popup config for this app, entrance and product; the last string
                // argument is "1" only when AppConfig.debugEnabled is set.
                VipSubApiHelper.INSTANCE.getPopupConfig(fragment.presenter.getAppId(),
                        fragment.presenter.getEntranceBizCode(),
                        product.getPopupKeys(),
                        PaymentTextUtils.getProductId(product),
                        AppConfig.debugEnabled ? "1" : "0",
                        new BannerContract() {
                            // This listener acts only in onSuccess; onStart and onStop are empty
                            // and its state queries all return true.
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public boolean isVisible() {
                                return true;
                            }

                            @Override
                            public void onSuccess(@NonNull Object request) {
                                // The result is cast without a type check, so the request must
                                // deliver a PopupConfigData.
                                PopupConfigData popupConfigData = (PopupConfigData)request;
                                // currentTabIndex acts as a shown-once flag: the popup appears
                                // only while it is false and is set true right after show, so a
                                // second network error does not show it again.
                                if (!fragment.currentTabIndex) {
                                    k.m.b.o_2 activity = CommonUtils.getActivitySafe(fragment);
                                    if (activity != null) {
                                        RetainPopupStyleDialog dialog
                                                = new RetainPopupStyleDialog(activity,
                                                fragment,
                                                fragment.presenter.getThemePath(),
                                                popupConfigData.getPopupConfig(),
                                                fragment.presenter.getPointArgs(),
                                                product,
                                                v -> {
                                                    fragment.logValidContractChanged(product);
                                                },
                                                v -> {
                                                });
                                        dialog.show();
                                        fragment.currentTabIndex = true;
                                    }
                                }
                            }

                            @Override
                            public boolean isEnabled() {
                                return true;
                            }

                            @Override
                            public void onError(@NonNull ErrorData error) {
                                // Errors from the popup config request are handed to
                                // CommonUtils.notifyError along with this listener.
                                CommonUtils.notifyError(this, error);
                            }

                            @Override
                            public boolean isLoading() {
                                return true;
                            }

                            @Override
                            public boolean hasMore() {
                                return true;
                            }

                            @Override
                            public void onStop() {

                            }
                        });
            }
            return;
        }
        // Group E and the code checked by isErrorCode50 re-query the order status, with 2 and 1
        // respectively, instead of alerting.
        if (CommonUtils.isErrorCodeGroupE(error)) {
            fragment.fetchOrderStatus(2);
            return;
        }
        if (CommonUtils.isErrorCode50(error)) {
            fragment.fetchOrderStatus(1);
            return;
        }
        // Group B and code 20017 share the same common failure message.
        if (CommonUtils.isErrorCodeGroupB(error)) {
            fragment.showShareUninstalledAlert(
                    R.string.mtsub_vip__dialog_vip_sub_google_play_common_failed);
            return;
        }
        if (CommonUtils.isErrorCode20017(error)) {
            fragment.showShareUninstalledAlert(
                    R.string.mtsub_vip__dialog_vip_sub_google_play_common_failed);
            return;
        }
        if (CommonUtils.isErrorCodeMTSub0001(error)) {
            fragment.showShareUninstalledAlert(R.string.mtsub_vip__vip_sub_network_error);
            return;
        }
        if (CommonUtils.isErrorCodeGroupA(error)) {
            fragment.showShareUninstalledAlert(
                    R.string.mtsub_vip__dialog_vip_sub_google_play_rebuy_fail);
            return;
        }
        // These three codes show the server's own error message in the risk account tips.
        if (CommonUtils.isErrorCode30907(error) || CommonUtils.isErrorCodeB0203(error)
                || CommonUtils.isErrorCodeMatch(error, "B0205")) {
            fragment.showRiskAccountTips(error.getMessage());
            return;
        }
        // When the error marks the payment as finished, a retry dialog is built: cancel goes to
        // PayCancelClickListener, and retry goes to PayRetryClickListener, which is given
        // MdPayRetryAction for this product.
        if (error.isPayFinish()) {
            k.m.b.o_2 activity = CommonUtils.getActivitySafe(fragment);
            if (activity != null) {
                int themePath = fragment.presenter.getThemePath();
                SubscribeView windowCallback = fragment.presenter.getVipWindowCallback();
                MdPayRetryAction retryAction = new MdPayRetryAction(fragment, product);
                CommonAlertDialog2.Builder builder = new CommonAlertDialog2.Builder(activity);
                // Neither a back press nor an outside touch closes it, so the user must pick a
                // button.
                builder.cancelable = false;
                builder.canceledOnTouchOutside = false;
                builder.setMessage(R.string.mtsub_vip__dialog_vip_sub_payment_failed_message);
                builder.setNegativeButton(R.string.mtsub_vip__dialog_vip_sub_payment_failed_cancel,
                        new PayCancelClickListener(windowCallback, product));
                builder.setPositiveButton(R.string.mtsub_vip__dialog_vip_sub_payment_failed_retry,
                        new PayRetryClickListener(windowCallback, product, retryAction));
                builder.create(themePath).show();
            }
            return;
        }
        // pre环境显示具体的错误信息
        if (AppConfig.apiEnvironment == MTSubAppOptions.ApiEnvironment.PRE) {
            fragment.showRiskAccountTips(
                    "errorMsg:" + error.getMessage() + ",errorCode:" + error.getErrorCode());
        } else {
            fragment.showShareUninstalledAlert(R.string.mtsub_vip__vip_sub_network_error);
        }
    }

    /**
     * The state queries always return true for this listener.
     */
    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isLoading() {
        return true;
    }

    @Override
    public boolean hasMore() {
        return true;
    }
}
