/*
 * Callbacks for when a product row at an adapter position is shown or hidden, plus a refresh
 * request.
 */
package app.recycler.countdown;

import app.data.model.ProductListData;

public interface OnProductActionListener {
    void onProductShown(ProductListData.ProductItem item, int position);
    void onProductHidden(ProductListData.ProductItem item, int position);
    void onRefresh();
}
