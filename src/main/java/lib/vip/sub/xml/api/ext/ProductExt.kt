package lib.vip.sub.xml.api.ext

import app.data.model.ProductListData

// Readings of a product that the subscription sheet shows and reports in its events.

/** Product type of the events' product_type. */
fun ProductListData.ProductItem.productType(): Int = productType

/** Subscription period of the events' sub_type / sub_period. */
fun ProductListData.ProductItem.subscribeType(): Int = subPeriod

/** Type of the product's first promotion (offer_type), 0 without one. */
fun ProductListData.ProductItem.promotionType(): Int = promotions?.firstOrNull()?.promotionType ?: 0

/** Main line of the pay button. */
fun ProductListData.ProductItem.submitTitle(): String = buttonExplain?.mainExplain ?: ""

/** Second line of the pay button, empty (hidden) when there is none. */
fun ProductListData.ProductItem.submitSubtitle(): String = buttonExplain?.extraExplain ?: ""

/** The pay channel shown outside the pay button, if the product names one. */
fun ProductListData.ProductItem.payChannelInfo(): ProductListData.OuterShowChannel? = outerShowChannel

/** The product's agreement can be accepted: it carries the check box that states it. */
fun ProductListData.ProductItem.isAgreementValid(): Boolean = checkBox != null
