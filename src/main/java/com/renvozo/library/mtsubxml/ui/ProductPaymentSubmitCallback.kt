/*
 * Handles the result of a payment submit: when it succeeds for a user who was not logged in, it
 * refreshes the dialog. It then reports the current user id on success, or null on failure.
 */
package com.renvozo.library.mtsubxml.ui

import app.data.model.ProductListData
import com.renvozo.library.mtsubxml.util.AccountsBaseUtil
import kotlin.jvm.internal.Ref

class ProductPaymentSubmitCallback(private val fragment: VipSubDialogFragment, private val isUserLogin: Ref.BooleanRef, private val block: (id: String?) -> Unit) : (Boolean) -> Unit {

    override fun invoke(success: Boolean) {
        if (success) {
            // The login flag is read through a shared Ref at call time, so the caller can still
            // change it after building this callback.
            if (!isUserLogin.element) {
                fragment.apply {
                    // The cast needs a product to be selected in the adapter, because a null
                    // result cannot be cast to ProductItem.
                    this.vipWindowCallback?.showCheckBox(this.presenter?.productsAdapter?.getSelectedProduct() as ProductListData.ProductItem)
                    this.dialogCallback?.onBack()
                    this.showAccountStateDialog(1000)
                }
            }
            block(AccountsBaseUtil.getUserIdString())
        } else {
            block(null)
        }
    }

}
