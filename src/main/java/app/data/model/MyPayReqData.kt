/*
 * Describes a pay request and maps each field to its JSON key with SerializedName, including a
 * nested list of product id and quantity pairs under product_infos. equals and hashCode replace
 * the generated data-class versions so that productIds is compared by contents.
 */
package app.data.model

import com.google.gson.annotations.SerializedName

data class MyPayReqData(
  @SerializedName("appId")
  val appId: Long,
  @SerializedName("productIds")
  val productIds: Array<String>,
  @SerializedName("bizClientId")
  val bizClientId: String,
  @SerializedName("product_infos")
  val productInfos : List<ProductInfo>,
  @SerializedName("transferId")
  val transferId: String,
  @SerializedName("settlementSource")
  val settlementSource: Int
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (MyPayReqData::class.java != other?.javaClass) return false

    other as MyPayReqData

    // Only appId and productIds decide equality. bizClientId, productInfos, transferId and
    // settlementSource are ignored here and in hashCode.
    if (appId != other.appId) return false
    if (!productIds.contentEquals(other.productIds)) return false

    return true
  }

  override fun hashCode(): Int {
    var result = appId.hashCode()
    result = 31 * result + productIds.contentHashCode()
    return result
  }

  override fun toString(): String {
  return "MYPayReqData(appId=$appId, productIds=${productIds.contentToString()}, bizClientId=$bizClientId, product_infos=$productInfos, transferId=$transferId, settlementSource=$settlementSource)"
  }


  data class ProductInfo(
    @SerializedName("product_id")
    val productId: String,
    @SerializedName("quantity")
    val quantity: Int
  ) {
    /**
     * The no-arg constructor gives an empty productId and a quantity of 0.
     */
    constructor() : this("", 0)

    override fun toString(): String {
      return "ProductInfos(product_id=$productId, quantity=$quantity)"
    }
  }
}
