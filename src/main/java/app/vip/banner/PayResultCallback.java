/*
 * Handles the outcome of an order placed from a VipSubFragment for one product. onError walks an
 * ordered chain of error-code checks, and the first match decides whether the user sees a toast, a
 * retain dialog, a popup fetched from the server, a submit-state update or a retry dialog.
 * onSuccess shows a confirmation dialog, records the success event and notifies the host's
 * callbacks. onStop clears the shared loading dialog held in the static PayConfigHolder.config and
 * unregisters the host's global callback, so that slot belongs to whichever flow is running.
 */
package app.vip.banner;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;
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
import app.vip.text.PayNegativeClickListener;
import com.renvozo.dreamavatar.R;
import com.renvozo.library.mtsub.MTSubAppOptions;
import com.renvozo.library.mtsubxml.api.VipSubApiHelper;
import com.renvozo.library.mtsubxml.widget.CommonAlertDialog2;
import com.renvozo.library.mtsubxml.widget.RetainAlertDialog;
import com.renvozo.library.mtsubxml.widget.RetainPopupStyleDialog;

import java.util.HashMap;
import java.util.List;

/**
 * 下单结果回调
 */
public final class PayResultCallback implements BannerContract {
    /**
     * Fragment that started the order; its vipConfig, toast helpers and popupShown flag are read
     * and written throughout.
     */
    public final VipSubFragment host;
    /**
     * Analytics parameters passed unchanged with both the failure and the success events.
     */
    public final HashMap params;
    /**
     * Product being bought; it is reselected, used to fetch its popup config, and used to build
     * the retry and result objects.
     */
    public final ProductListData.ProductItem product;

    public PayResultCallback(VipSubFragment host, HashMap params, ProductListData.ProductItem product) {
        this.host = host;
        this.params = params;
        this.product = product;
    }

    @Override
    public boolean isVisible() {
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

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onStart() {
        // nothing
    }

    @Override
    public void onError(ErrorData error) {
        // The failure event is logged before any classification, so it is sent for every error,
        // including the ones ignored below.
        Analytics.trackEvent(Analytics.INSTANCE, "vip_halfwindow_pay_failed", 0, null, null, 0, null, 0, 0, 0, null, null, params, 2046);
        // Checks run top to bottom and only the first matching branch acts, so inserting a new
        // check above another one can change what the user sees.
        if (CommonUtils.isErrorCode20003(error)) {
            // ignore
        } else if (CommonUtils.isErrorCodeGroupD(error)) {
            host.showToastResId(R.string.mtsub_vip__dialog_vip_sub_promotion_already);
        } else if (CommonUtils.isErrorCodeMatch(error, "30009")) {
            host.showToastResId(R.string.mtsub_vip__dialog_vip_sub_suspended_error);
        } else if (CommonUtils.isErrorCodeGroupC(error)) {
            host.showToastResId(R.string.mtsub_vip__dialog_vip_sub_already_owned);
        } else if (CommonUtils.isNetworkErrorCode(error)) {
            // For network errors the config chooses between a local retain dialog with configured
            // pictures and a popup whose content is requested from the server.
            if (host.vipConfig.getRetainDialogVisible()) {
                // 继续下单挽留弹窗
                final FragmentActivity activitySafe = CommonUtils.getActivitySafe(host);
                // When no activity is available nothing is shown and the error is dropped.
                if (activitySafe != null) {
                    RetainAlertDialog retainDialog = new RetainAlertDialog(activitySafe, host.vipConfig.getThemePath(), host.vipConfig.getRetainDialogPics(), new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            // Choosing to continue reselects the same product on the host.
                            host.selectProduct(product);
                        }
                    });
                    retainDialog.show();
                }
            } else {
                // 继续下单挽留弹窗（按弹窗配置）
                VipSubApiHelper vipSubApiHelper = VipSubApiHelper.INSTANCE;
                long appId = host.vipConfig.getAppId();
                String entranceBizCode = host.vipConfig.getEntranceBizCode();
                List<String> popupKeys = product.getPopupKeys();
                String productId = PaymentTextUtils.getProductId(product);
                // The global flag is sent as the string "1" or "0". Errors in the nested callback
                // only go to notifyError, so a failed popup lookup shows nothing to the user.
                vipSubApiHelper.getPopupConfig(appId, entranceBizCode, popupKeys, productId, AppConfig.globalFlag ? "1" : "0", new BannerContract() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public boolean isVisible() {
                        return true;
                    }

                    @Override
                    public void onStop() {

                    }

                    @Override
                    public void onError(ErrorData error) {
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
                    public boolean isEnabled() {
                        return true;
                    }

                    @Override
                    public void onSuccess(Object o) {
                        final PopupConfigData request = (PopupConfigData) o;
                        // popupShown is set only after the dialog is actually shown, so the server
                        // popup appears at most once while the flag stays true, and a missing
                        // activity leaves the flag free for a later attempt.
                        if (!host.popupShown) {
                            final FragmentActivity activitySafe = CommonUtils.getActivitySafe(host);
                            if (activitySafe != null) {
                                // The two ExitDialogClickListener instances differ only by their
                                // first argument, 0 or 1, and both share this callback and the
                                // fetched config.
                                RetainPopupStyleDialog retainDialog = new RetainPopupStyleDialog(
                                        activitySafe, host, host.vipConfig.getThemePath(),
                                        request.getPopupConfig(),
                                        host.vipConfig.getPointArgs(),
                                        product,
                                        new ExitDialogClickListener(0, this, request),
                                        new ExitDialogClickListener(1, this, request)
                                );
                                retainDialog.show();
                                host.popupShown = true;
                            }
                        }
                    }
                });
            }
        } else if (CommonUtils.isErrorCode50(error)) {
            // These two codes pass submit-state values 2 and 1 to the host instead of showing a
            // toast.
            host.updatePaymentSubmit(2);
        } else if (CommonUtils.isErrorCode30907(error)) {
            host.updatePaymentSubmit(1);
        } else if (CommonUtils.isErrorCode20017(error)) {
            host.showToastResId(R.string.mtsub_vip__dialog_vip_sub_google_play_common_failed);
        } else if (CommonUtils.isErrorCodeGroupB(error)) {
            host.showToastResId(R.string.mtsub_vip__dialog_vip_sub_google_play_common_failed);
        } else if (CommonUtils.isErrorCodeMTSub0001(error)) {
            host.showToastResId(R.string.mtsub_vip__vip_sub_network_error);
        } else if (CommonUtils.isErrorCodeGroupA(error)) {
            host.showToastResId(R.string.mtsub_vip__dialog_vip_sub_google_play_rebuy_fail);
        } else if (CommonUtils.isErrorCodeGroupE(error) || CommonUtils.isErrorCodeB0203(error)
                || CommonUtils.isErrorCodeMatch(error, "B0205")) {
            host.showToastMessage(error.getMessage());
        } else if (error.isPayFinish()) {
            // Errors flagged as pay-finished get a dialog the user must answer, since it cannot be
            // cancelled or dismissed by an outside touch. The negative button goes to
            // PayCancelClickListener, and the positive one wraps a RetryPayAction for the same
            // product.
            VipSubFragment fragment = host;
            FragmentActivity activitySafe = CommonUtils.getActivitySafe(fragment);
            if (activitySafe != null) {
                int themePath = fragment.vipConfig.getThemePath();
                RetryPayAction retryAction = new RetryPayAction(fragment, product);
                CommonAlertDialog2.Builder builder = new CommonAlertDialog2.Builder(activitySafe);
                builder.cancelable = false;
                builder.canceledOnTouchOutside = false;
                builder.setMessage(R.string.mtsub_vip__dialog_vip_sub_payment_failed_message);
                builder.setNegativeButton(R.string.mtsub_vip__dialog_vip_sub_payment_failed_cancel,
                        new PayCancelClickListener(null, product));
                builder.setPositiveButton(R.string.mtsub_vip__dialog_vip_sub_payment_failed_retry,
                        new PayNegativeClickListener(null, product, retryAction));
                builder.create(themePath).show();
            }
        } else {
            // Fallback: in the PRE environment the raw message and code are shown, so message
            // "timeout" with code "500" gives "errorMsg:timeout,errorCode:500"; elsewhere the
            // generic network-error string is used.
            if (AppConfig.apiEnvironment == MTSubAppOptions.ApiEnvironment.PRE) {
                host.showToastMessage("" + "errorMsg:" + error.getMessage() + ",errorCode:" + error.getErrorCode());
            } else {
                host.showToastResId(R.string.mtsub_vip__vip_sub_network_error);
            }
        }
    }

    @Override
    public void onStop() {
        // Dismisses the loading dialog stored in the static PayConfigHolder.config, then clears
        // the slot so a later flow does not find this dialog there.
        SubPayDialog subPayDialog = PayConfigHolder.config;
        if (subPayDialog != null) {
            subPayDialog.dismissLoading();
        }
        PayConfigHolder.config = null;
        // The host's global callback is removed from GlobalPayCallbacks when the order ends.
        GlobalPayCallbacks.INSTANCE.unregister(host.globalCallback);
    }

    @Override
    public void onSuccess(Object o) {
        VipSubFragment fragment = host;
        FragmentActivity activitySafe = CommonUtils.getActivitySafe(fragment);
        if (activitySafe != null) {
            // The success dialog is built only when an activity is available, but the event below
            // and the callbacks still run without it.
            CommonAlertDialog2.Builder builder = new CommonAlertDialog2.Builder(activitySafe);
            builder.cancelable = false;
            builder.canceledOnTouchOutside = false;
            // The message and button label are fixed escaped strings rather than string resources,
            // unlike the error paths.
            builder.message = "\u5145\u503c\u6210\u529f";
            PaySuccessConfirmAction confirmAction = new PaySuccessConfirmAction(fragment);
            builder.positiveText = "\u786e\u5b9a";
            // The confirm button runs PaySuccessConfirmAction with the host fragment.
            builder.positiveListener = confirmAction;
            builder.create(fragment.vipConfig.getThemePath()).show();
        }
        Analytics.trackEvent(Analytics.INSTANCE, "vip_halfwindow_pay_success", 0, null, null, 0, null, 0, 0, 0, null, null, params, 2046);
        // The host's own pay callback is told the flow finished first. Then the window callback,
        // if configured, gets a PayResultData built with true and false for the bought product.
        if (host.payCallback != null) {
            VipSubFragment.Callback payCallback = host.payCallback;
            payCallback.onFinish();
        }
        if (host.vipConfig.getVipWindowCallback() != null) {
            SubscribeView vipWindowCallback = host.vipConfig.getVipWindowCallback();
            vipWindowCallback.showPayDialog(new PayResultData(true, false), product);
        }

    }
}
