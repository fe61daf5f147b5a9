/*
 * Handles the settlement reply of a virtual-currency purchase started by PurchaseRequestCallback,
 * and reaches the fragment through that source. Success reports the settlement data to the VIP
 * window callback, if there is one, and resets the fragment's pay state. Failure closes the shared
 * loading dialog, shows the error message as a tip and reports the error to the window callback.
 */
package app.vip.banner;

import com.renvozo.library.mtsub.MTSub;

import app.data.model.ErrorData;
import app.data.model.VirtualCurrencySettlementData;
import app.support.util.SubscribeView;
import app.vip.text.PayConfigHolder;
import kotlin.jvm.internal.Intrinsics;

public final class PurchaseResultCallback implements MTSub.RequestCallback {
	public final PurchaseRequestCallback source;

	public PurchaseResultCallback (PurchaseRequestCallback source) {
		this.source = source;
	}
	
	@Override
	public void onSuccess(Object responseBody) {
		final VirtualCurrencySettlementData requestBody = (VirtualCurrencySettlementData) responseBody;
		Intrinsics.checkNotNullParameter(requestBody, "requestBody");

		SubscribeView iPaymentEventListener = source.fragment.presenter.getVipWindowCallback();
        if (iPaymentEventListener != null) {
            iPaymentEventListener.showPaymentResult(true, requestBody, null);
        }

        // The pay state is reset even when no window callback is set.
        source.fragment.updatePayState(false);
	}

	@Override
	public void onFailure(ErrorData error) {
		Intrinsics.checkNotNullParameter(error, "error");

		LoadingDialogFragment loadingDialogFragment = PayConfigHolder.config;
        if (loadingDialogFragment != null) {
            loadingDialogFragment.dismissFromTimer();
        }
        PayConfigHolder.config = null;

        // The tip shows the library's message as it is, unlike the fixed text used when the
        // transfer-id step fails.
        source.fragment.showErrorTips(error.getMessage());
        SubscribeView iPaymentEventListener = source.fragment.presenter.getVipWindowCallback();
        if (iPaymentEventListener != null) {
            iPaymentEventListener.showPaymentResult(false, null, error);
        }
	}

	@Override
	public boolean isCancelled() {
		return false;
	}
}
