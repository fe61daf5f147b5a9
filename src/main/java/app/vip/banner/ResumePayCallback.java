/*
 * Callback for a VIP-info refresh made on behalf of a VipSubDialogPresenter. On success it can
 * schedule an account-state dialog, then updates the account info, refreshes the submit title for
 * the selected product and stores the result in VipInfoCache. Errors go to
 * CommonUtils.notifyError.
 */
package app.vip.banner;

import lib.vip.sub.xml.ui.VipSubDialogPresenter;

import app.data.model.ErrorData;
import app.data.model.ProductListData;
import app.data.model.VipInfoByEntranceData;
import com.renvozo.account.util.CommonUtils;
import app.recycler.countdown.ProductListAdapter;
import lib.vip.sub.xml.cache.VipInfoCache;
import subscribe.banner.BannerContract;

public final class ResumePayCallback implements BannerContract<VipInfoByEntranceData> {
    public final VipSubDialogPresenter fragment;
    public final boolean delayed;

    public ResumePayCallback(VipSubDialogPresenter fragment, boolean delayed) {
        this.fragment = fragment;
        this.delayed = delayed;
    }

    @Override
    public void onStart() {
        // nothing
    }

    @Override
    public void onError(ErrorData error) {
        CommonUtils.notifyError(this, error);
    }

    @Override
    public void onStop() {
        // nothing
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
    public void onSuccess(VipInfoByEntranceData request) {
        // When delayed is true, the account-state dialog is requested with 100L before the account
        // info is updated.
        if (delayed) {
            fragment.fragment.showAccountStateDialog(100L);
        }
        fragment.fragment.updateAccountInfo(request);
        ProductListAdapter productAdapter = fragment.productsAdapter;
        if (productAdapter != null) {
            ProductListData.ProductItem selectedProduct = productAdapter.getSelectedProduct();
            // The submit title is refreshed only when the adapter exists and has a selected
            // product.
            if (selectedProduct != null) {
                fragment.fragment.updateProductSubmitTitle(selectedProduct);
            }
        }
        // The cache is written last, after every UI update has used the same result.
        VipInfoCache.INSTANCE.set(request);
    }

}
