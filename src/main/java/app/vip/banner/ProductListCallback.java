/*
 * Applies a reloaded list of product groups to the presenter's subscription dialog. On success it
 * replaces the presenter's product list. If a products adapter exists, it also gives the adapter a
 * new list built from the same products and tells it the whole data set changed. Errors show a
 * detailed toast in the PRE environment and a generic one elsewhere, and are then logged. onStop
 * closes the shared loading dialog held by PayConfigHolder.
 */
package app.vip.banner;

import lib.vip.sub.xml.ui.VipSubDialogPresenter;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.mtsub.MTSubAppOptions;

import app.config.AppConfig;
import app.data.model.ErrorData;
import app.data.model.ProductListData;
import app.data.model.ProductListsData;
import app.log.Logger2;
import app.vip.text.PayConfigHolder;
import kotlin.jvm.internal.Intrinsics;
import subscribe.banner.BannerContract;

public final class ProductListCallback implements BannerContract<ProductListsData> {
	public final VipSubDialogPresenter presenter;

	public ProductListCallback(VipSubDialogPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(ProductListsData request) {
		ProductListsData productListsData = (ProductListsData)request;
		Intrinsics.checkNotNullParameter(productListsData, "request");
		
		// Only the first product group is used. An empty product list leaves the shown list as it is.
		if (productListsData.getProductList().isEmpty()) {
			return;
		}
		presenter.productListData = new ProductListData(
                productListsData.getProductList().get(0).getProducts());
		if (presenter.productsAdapter != null) {
            // The adapter gets its own ProductListData wrapping the same products, rather than the
            // instance just stored on the presenter.
            presenter.productsAdapter.setProductList(
                    new ProductListData(
                            productListsData.getProductList().get(0).getProducts()));
        }

		RecyclerView.Adapter adapter = presenter.productsAdapter;
        if (adapter != null) {
            // A full data-set change is reported because the new list may differ from the old one
            // in size and order, so the RecyclerView rebinds every row.
            adapter.notifyDataSetChanged();
        }
	}

	@Override
	public void onStop() {
		LoadingDialogFragment loadingDialogFragment = PayConfigHolder.config;
        if (loadingDialogFragment != null) {
            loadingDialogFragment.dismissFromTimer();
        }
        // The holder is cleared even when no dialog was held, so it is always empty after onStop.
        PayConfigHolder.config = null;
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	@Override
	public void onError(ErrorData error) {
		Intrinsics.checkNotNullParameter(error, "error");
		
		// Example: in PRE, message m and code c give "errorMsg:m,errorCode:c"; other environments
		// show only the string resource.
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
		// The failure is logged after the toast in both environments.
		Logger2.debug("VipSubDialogPresenter", new StringBuilder().append(
						"reloadProductList getEntranceProductsGroup fail:")
						.append(error)
						.toString());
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
