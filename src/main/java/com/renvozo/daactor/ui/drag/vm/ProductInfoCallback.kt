/*
 * Forwards the product item from requireProductInfo to productData, returning early on null so the
 * previous value stays.
 */
package com.renvozo.daactor.ui.drag.vm

import app.data.model.ProductListData

class ProductInfoCallback(private val model: DragAvatarViewModel) : (ProductListData.ProductItem?) -> Unit {
    override fun invoke(data: ProductListData.ProductItem?) {
        if (data == null)
            return
        model.productData.value = data
    }
}
