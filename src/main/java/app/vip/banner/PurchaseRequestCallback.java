/*
 * First step of a virtual-currency purchase. When a transfer id arrives, it builds a settlement
 * request for the single chosen product and sends it, with PurchaseResultCallback handling the
 * outcome. If this step fails, it closes the shared loading dialog and shows a fixed error tip on
 * the fragment.
 */
package app.vip.banner;

import com.renvozo.library.mtsub.MTSub;
import com.renvozo.library.mtsubxml.ui.MDSubDialogFragment;

import java.util.ArrayList;

import app.data.model.ErrorData;
import app.data.model.MyPayReqData;
import app.data.model.ProductListData;
import app.data.model.TransferIdData;
import app.vip.text.PayConfigHolder;
import kotlin.jvm.internal.Intrinsics;
import subscribe.banner.format.PaymentTextUtils;

public final class PurchaseRequestCallback implements MTSub.RequestCallback {
	public final MDSubDialogFragment fragment;
	public final ProductListData.ProductItem dialogRequest;

	public PurchaseRequestCallback(MDSubDialogFragment fragment, 
			ProductListData.ProductItem dialogRequest) {
		this.fragment = fragment;
		this.dialogRequest = dialogRequest;
	}

	@Override
	public void onSuccess(Object responseBody) {
		final TransferIdData requestBody = (TransferIdData) responseBody;
        Intrinsics.checkNotNullParameter(requestBody, "requestBody");

        final ArrayList<MyPayReqData.ProductInfo> productInfos = new ArrayList<>();
        // A single ProductInfo pairs the product id with the item's quantity; for example, id p
        // and quantity 3 give the one entry (p, 3).
        productInfos.add(new MyPayReqData.ProductInfo(
				PaymentTextUtils.getProductId(dialogRequest), 
				dialogRequest.getQuantity()));

        // The same product id appears in both the id array and the product info list. The transfer
        // id from this reply is passed on with the settlement request.
        MTSub.INSTANCE.getVCSettlementRequest(new MyPayReqData(
				this.fragment.presenter.getAppId(), 
				new String[] {PaymentTextUtils.getProductId(dialogRequest)},
				"", 
				productInfos, 
				requestBody.getTransferId(), 
				1),
				new PurchaseResultCallback(this)
		);
	}

	@Override
	public void onFailure(ErrorData error) {
		Intrinsics.checkNotNullParameter(error, "error");
		LoadingDialogFragment loadingDialogFragment = PayConfigHolder.config;
        if (loadingDialogFragment != null) {
            loadingDialogFragment.dismissFromTimer();
        }
        PayConfigHolder.config = null;
        // The loading dialog is closed before the tip is shown, so the tip is not left behind an
        // open loading dialog.
        this.fragment.showErrorTips("购买失败");
	}

	@Override
	public boolean isCancelled() {
		return false;
	}
}
