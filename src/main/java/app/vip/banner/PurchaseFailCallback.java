/*
 * Ties a request's lifecycle to a PayDialogController. Starting the request dismisses all of the
 * controller's dialogs. Stopping it closes the shared loading dialog, clears PayConfigHolder and
 * tells the listener the dialog was dismissed. Errors go to CommonUtils.notifyError together with
 * this callback, and the received VipInfoByEntranceData is only null-checked.
 */
package app.vip.banner;

import app.data.model.ErrorData;
import app.data.model.VipInfoByEntranceData;
import com.renvozo.account.util.CommonUtils;
import app.vip.text.PayConfigHolder;
import kotlin.jvm.internal.Intrinsics;
import subscribe.banner.BannerContract;

public final class PurchaseFailCallback implements BannerContract {
	public final PayDialogController presenter;
	public final PayDialogController.PayDialogListener callback;

	public PurchaseFailCallback(PayDialogController presenter, PayDialogController.PayDialogListener callback) {
		this.presenter = presenter;
		this.callback = callback;
	}

	@Override
	public void onStart() {
		presenter.dismissAll();
	}

	@Override
	public void onRequestReceived(Object request) {
		VipInfoByEntranceData vipInfoByEntranceData = (VipInfoByEntranceData)request;
		 Intrinsics.checkNotNullParameter(vipInfoByEntranceData, "request");
	}

	@Override
	public void onStop() {
		LoadingDialogFragment loadingDialogFragment = PayConfigHolder.config;
        if (loadingDialogFragment != null) {
            loadingDialogFragment.dismissFromTimer();
        }
        PayConfigHolder.config = null;
		// The listener is told only after the holder is cleared, so at that point no loading
		// dialog is held.
		callback.onDismiss();
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	@Override
	public void onError(ErrorData error) {
		Intrinsics.checkNotNullParameter(error, "error");
		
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
}
