/*
 * Decides what to do with the product groups returned for an entrance. The subscription dialog is
 * shown when the reply has products and either both the reply style and the presenter's configured
 * dialog style are 0, or there are at least two groups. In that case the first group's products
 * and the page info are stored on the presenter before the dialog fragment is shown. In every
 * other case, including an empty list, the VIP window callback, if set, is told to dismiss its
 * dialog. Errors also dismiss that dialog and show a detailed or generic toast depending on the
 * API environment. onStop closes the shared loading dialog.
 */
package app.vip.banner;

import lib.vip.sub.xml.ui.VipSubDialogPresenter;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.mtsub.MTSubAppOptions;

import app.config.AppConfig;
import app.data.model.ErrorData;
import app.data.model.ProductListData;
import app.data.model.ProductListsData;
import app.log.Logger2;
import app.support.util.SubscribeView;
import app.vip.text.PayConfigHolder;
import kotlin.jvm.internal.Intrinsics;
import subscribe.banner.BannerContract;

public final class EntranceProductCallback implements BannerContract<ProductListsData> {
	public final VipSubDialogPresenter presenter;

	@Override
	public void onStart() {
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	@Override
	public boolean isLoading() {
		return true;
	}

	public EntranceProductCallback(VipSubDialogPresenter presenter) {
		this.presenter = presenter;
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
	public void onSuccess(ProductListsData request) {
		ProductListsData productListsData = (ProductListsData)request;
		Intrinsics.checkNotNullParameter(productListsData, "request");
		
		SubscribeView subscribeView;
		if (productListsData.getProductList().isEmpty()) {
			subscribeView = presenter.vipWindowCallback;
			if (subscribeView == null) {
				return;
			}
		} else {
			// Example: style 1 with one group falls through to the dismiss below, while style 1
			// with two groups still shows the dialog, because the size test alone is enough.
			if ((productListsData.getStyle() == 0 
							&& presenter.config.getSubPayDialogStyleType() == 0) || 
					productListsData.getProductList().size() >= 2) {
				// Only the first group's products feed the dialog's product list; the whole reply
				// is kept as page info.
				presenter.productListData = new ProductListData(productListsData.getProductList().get(0).getProducts());
				presenter.pageInfo = productListsData;
				presenter.fragment.show(presenter.activity.getSupportFragmentManager(),
						"VipSubDialogFragment");
				// Returning here keeps the window callback from being dismissed after the dialog
				// has just been shown.
				return;
			}
			subscribeView = presenter.vipWindowCallback;
			if (subscribeView == null) {
				return;
			}
		}
		subscribeView.dismissDialog();
	}

	@Override
	public void onError(ErrorData error) {
		Intrinsics.checkNotNullParameter(error, "error");
		
		Logger2.debug("VipSubDialogFragment", new StringBuilder().append(
						"show getEntranceSubProductListByBizCode fail:")
																.append(error)
																.toString());
		SubscribeView subscribeView = presenter.vipWindowCallback;
		if (subscribeView != null) {
			subscribeView.dismissDialog();
		}
		// In the PRE environment the raw message and error code are shown; any other environment
		// gets only the generic network-error string.
		if (AppConfig.apiEnvironment == 
				MTSubAppOptions.ApiEnvironment.PRE) {
			presenter.showErrorToast(new StringBuilder("errorMsg:")
														 .append(error.getMessage())
														 .append(",errorCode:")
														 .append(error.getErrorCode())
														 .toString());
		} else {
			presenter.showToast(R.string.mtsub_vip__vip_sub_network_error);
		}
	}

	@Override
	public void onStop() {
		LoadingDialogFragment loadingDialogFragment = PayConfigHolder.config;
        if (loadingDialogFragment != null) {
            loadingDialogFragment.dismissFromTimer();
        }
        // Clearing the holder after dismissing lets the next pay-dialog show create a new loading
        // dialog.
        PayConfigHolder.config = null;
	}
}
