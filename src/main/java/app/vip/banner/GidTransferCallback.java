/*
 * Handles the reply of a request that returns a gid for a rights transfer, and shows the
 * presenter's loading state when the request starts. An empty gid means there is nothing to
 * transfer, so the shared loading dialog is closed and the transfer-success toast is shown. A
 * non-empty gid starts the transfer through the API helper, with a TransferResultCallback handling
 * the outcome. Errors close the loading dialog and choose one of three toasts from the error code.
 */
package app.vip.banner;

import lib.vip.sub.xml.ui.VipSubDialogPresenter;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.mtsubxml.api.VipSubApiHelper;

import app.data.model.ErrorData;
import com.renvozo.account.util.CommonUtils;
import app.support.util.SubscribeView;
import app.vip.text.PayConfigHolder;
import kotlin.jvm.internal.Intrinsics;
import subscribe.banner.BannerContract;

public final class GidTransferCallback implements BannerContract<String> {
	public final VipSubDialogPresenter presenter;

	public GidTransferCallback(VipSubDialogPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onStart() {
		presenter.showLoading();
	}

	@Override
	public void onStop() {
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
	public void onSuccess(String request) {
		String gid = (String)request;
		Intrinsics.checkNotNullParameter(gid, "request");
		
		// The window callback is read before the branch and passed on, so the transfer result uses
		// the callback that was present when the gid arrived.
		SubscribeView subscribeView = presenter.vipWindowCallback;
		// Example: "" closes the loading dialog here, while a non-empty gid leaves it open while
		// the transfer request runs.
		if (gid.length() == 0) {
			LoadingDialogFragment loadingDialogFragment = PayConfigHolder.config;
	        if (loadingDialogFragment != null) {
	            loadingDialogFragment.dismissFromTimer();
	        }
	        PayConfigHolder.config = null;
			presenter.showToast(R.string.mtsub_vip__dialog_vip_sub_gid_right_transfer_success);
		} else {
			VipSubApiHelper companion = VipSubApiHelper.INSTANCE;
			companion.transferGIDRight(presenter.config.getAppId(), gid, 
					new TransferResultCallback(presenter, subscribeView));
		}
	}

	@Override
	public void onError(ErrorData error) {
		Intrinsics.checkNotNullParameter(error, "error");
		LoadingDialogFragment loadingDialogFragment = PayConfigHolder.config;
        if (loadingDialogFragment != null) {
            loadingDialogFragment.dismissFromTimer();
        }
        PayConfigHolder.config = null;
		// The group-B check runs first, so an error that matches both checks shows the
		// common-failure toast. Any error that matches neither falls back to the network-error
		// toast.
		if (CommonUtils.isErrorCodeGroupB(error)) {
			presenter.showToast(
                    R.string.mtsub_vip__dialog_vip_sub_google_play_common_failed);
		} else if (CommonUtils.isErrorCode20017(error)) {
			presenter.showToast(
                    R.string.mtsub_vip__dialog_vip_sub_google_play_unlogin);
		} else {
			presenter.showToast(R.string.mtsub_vip__vip_sub_network_error);
		}
	}
}
