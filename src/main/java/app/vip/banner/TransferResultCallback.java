/*
 * Callback for a rights-transfer request from a VipSubDialogPresenter. It shows loading on start
 * and toasts an error message chosen by code group. On success it hides the callback's content,
 * toasts success and refreshes VIP info. It shares the static PayConfigHolder.config
 * loading-dialog slot with PayResultCallback.
 */
package app.vip.banner;

import lib.vip.sub.xml.ui.VipSubDialogPresenter;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.mtsubxml.ui.VipSubDialogFragment;
import app.data.model.CommonData;
import app.data.model.ErrorData;
import com.renvozo.account.util.CommonUtils;
import app.support.util.SubscribeView;
import subscribe.banner.BannerContract;
import app.vip.text.PayConfigHolder;

/**
 * 权益转移结果回调
 */
public final class TransferResultCallback implements BannerContract<CommonData> {
    public final VipSubDialogPresenter fragment;
    public final SubscribeView callback;

    public TransferResultCallback(VipSubDialogPresenter fragment, SubscribeView callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void onStart() {
        fragment.showLoading();
    }

    @Override

    public boolean isVisible() {
        return true;
    }

    @Override
    public void onError(ErrorData error) {
        // Only the first matching group's message is shown, and anything unmatched falls back to
        // the network-error text.
        if (CommonUtils.isErrorCodeGroupB(error)) {
            fragment.showToast(R.string.mtsub_vip__dialog_vip_sub_google_play_common_failed);
        } else if (CommonUtils.isErrorCode20017(error)) {
            fragment.showToast(R.string.mtsub_vip__dialog_vip_sub_google_play_unlogin);
        } else if (CommonUtils.isErrorCodeGroupA(error)) {
            fragment.showToast(R.string.mtsub_vip__dialog_vip_sub_google_play_rebuy_fail);
        } else {
            fragment.showToast(R.string.mtsub_vip__vip_sub_network_error);
        }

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
    public void onStop() {
        // Whichever of onSuccess and onStop runs first dismisses the loading dialog and nulls the
        // slot, so the null check makes the other one a no-op.
        LoadingDialogFragment subPayDialog = PayConfigHolder.config;
        if (subPayDialog != null) {
            subPayDialog.dismissFromTimer();
        }
        PayConfigHolder.config = null;
    }

    @Override
    public void onSuccess(CommonData obj) {
        // callback may be null, in which case hiding content is skipped.
        if (callback != null) {
            callback.hideContent();
        }
        LoadingDialogFragment subPayDialog = PayConfigHolder.config;
        if (subPayDialog != null) {
            subPayDialog.dismissFromTimer();
        }
        PayConfigHolder.config = null;
        fragment.showToast(R.string.mtsub_vip__dialog_vip_sub_gid_right_transfer_success);
        // VIP info is refreshed with false after the success toast.
        fragment.fragment.refreshVipInfo(false);
    }

}
