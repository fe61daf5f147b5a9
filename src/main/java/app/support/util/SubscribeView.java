/*
 * Declares what a subscription screen exposes to the code that drives it. It binds and closes an
 * activity, starts login or an activity for a result, and switches between loading, content, empty
 * and network-error states. It also renders a product's title, price, checkbox and info, and shows
 * the pay dialog for an order together with the selected product. Payment outcomes arrive as a
 * close-button flag plus a virtual currency settlement result and error data, and order details as
 * the same flag plus the chosen subscription product.
 */
package app.support.util;

import android.app.Activity;
import android.view.View;

import app.data.model.ErrorData;
import app.data.model.PayResultData;
import app.data.model.ProductListData;
import app.data.model.VirtualCurrencySettlementData;

public interface SubscribeView {

    void closeActivity(Activity activity);

    void showCheckBox(ProductListData.ProductItem productItem);

    void showProductInfo(ProductListData.ProductItem productItem);

    void startLogin(Activity activity);

    void showPayDialog(PayResultData order, ProductListData.ProductItem selectedProduct);

    void showPrice(ProductListData.ProductItem productItem);

    void showTitle(ProductListData.ProductItem productItem);

    void showView(View view);

    void showError(ErrorData error);

    void refreshPage();

    void showContent();

    void showEmpty();

    void hideContent();

    void showLoading();

    void hideLoading();

    void showNetworkError();

    void showToast(String msg);

    void bindActivity(Activity activity);

    void dismissDialog();

    void startActivityForResult(Activity activity, int requestCode);

    /**
     * Both the settlement result and the error are passed on every call, so an implementation has
     * to decide itself which one to render.
     */
    void showPaymentResult(
            boolean showCloseButton,
            VirtualCurrencySettlementData virtualCurrencyResult,
            ErrorData error
    );

    void showOrderDetail(
            boolean showCloseButton,
            ProductListData.ProductItem selectedSubscribeProduct
    );

}
