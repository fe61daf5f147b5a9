/*
 * Builds the request body for creating a transaction. The constructor takes the product id, buyer
 * type, buyer id and product type. It sets platform to 1, promotion id to -1 and the other strings
 * to empty; setters adjust those values and attach optional transfer data. Equality, hashing and
 * toString use only the four constructor arguments, so two requests with different promotions or
 * transfer data compare equal.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

public final class TransactionCreateReqData {
    /**
     * Unlike the other keys, this one is camelCase. The field is null until setTransferData is
     * called, and Gson by default leaves null fields out, so the key is absent in that case.
     */
    @SerializedName("transferData")
    private TransferData transferData;

    @SerializedName("product_id")
    private String productId;

    @SerializedName("buyer_type")
    private int buyerType;

    @SerializedName("buyer_id")
    private String buyerId;

    @SerializedName("product_type")
    private int productType;

    @SerializedName("product_group_id")
    private String productGroupId;

    @SerializedName("third_product_id")
    private String thirdProductId;

    @SerializedName("platform")
    private int platform;

    @SerializedName("promotion_id")
    private long promotionId;

    @SerializedName("transfer_id")
    private String transferId;

    /**
     * Every field except transferData gets a non-null default here, so Gson always writes those
     * keys.
     */
    public TransactionCreateReqData(final String productId, final int buyerType, final String buyerId,
                                    final int productType) {
        this.productId = productId;
        this.buyerType = buyerType;
        this.buyerId = buyerId;
        this.productType = productType;
        this.productGroupId = "";
        this.thirdProductId = "";
        this.platform = 1;
        // -1 is the promotion value sent when setPromotionId is never called.
        this.promotionId = -1L;
        this.transferId = "";
    }

    /**
     * Getter "buyer_id"
     */
    public final String getBuyerId() {
        return this.buyerId;
    }

    /**
     * Getter "buyer_type"
     */
    public final int getBuyerType() {
        return this.buyerType;
    }

    /**
     * Getter "platform"
     */
    public final int getPlatform() {
        return this.platform;
    }

    /**
     * Getter "product_id"
     */
    public final String getProductId() {
        return this.productId;
    }

    /**
     * Getter "promotion_id"
     */
    public final long getPromotionId() {
        return this.promotionId;
    }

    /**
     * Getter "transferData"
     */
    public final TransferData getTransferData() {
        return this.transferData;
    }

    /**
     * Getter "transfer_id"
     */
    public final String getTransferId() {
        return this.transferId;
    }

    /**
     * Compares productId, buyerType, buyerId and productType only; platform, promotion, group,
     * third-party product, transfer id and transfer data are ignored.
     */
    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof TransactionCreateReqData) && kotlin.jvm.internal.Intrinsics.areEqual(this.productId,
                    ((TransactionCreateReqData) obj).productId) && this.buyerType == ((TransactionCreateReqData) obj)
                    .buyerType && kotlin.jvm.internal.Intrinsics.areEqual(this.buyerId, ((TransactionCreateReqData) obj).buyerId) && this.productType == ((TransactionCreateReqData) obj).productType;
        }
        return true;
    }

    public int hashCode() {
        // For productId "a", buyerType 1, a null buyerId and productType 2: (97*31+1)*31 = 93248,
        // then 93248*31+2 = 2890690.
        int result = (this.productId != null ? this.productId.hashCode() : 0) * 31 + this.buyerType;
        return (result * 31 + (this.buyerId != null ? this.buyerId.hashCode() : 0)) * 31 + this.productType;
    }

    /**
     * Setter "platform"
     */
    public final void setPlatform(final int platform) {
        this.platform = platform;
    }

    /**
     * Setter "product_group_id"
     */
    public final void setProductGroupId(final String productGroupId) {
        // There is no getter for this field, so its value is seen only in the serialized JSON.
        this.productGroupId = productGroupId;
    }

    /**
     * Setter "promotion_id"
     */
    public final void setPromotionId(final long promotionId) {
        this.promotionId = promotionId;
    }

    /**
     * Setter "third_product_id"
     */
    public final void setThirdProductId(final String thirdProductId) {
        this.thirdProductId = thirdProductId;
    }

    /**
     * Setter "transferData"
     */
    public final void setTransferData(final TransferData transferData) {
        this.transferData = transferData;
    }

    /**
     * Setter "transfer_id"
     */
    public final void setTransferId(final String transferId) {
        this.transferId = transferId;
    }

    /**
     * Prints only the four constructor fields; values set through the setters do not appear.
     */
    public String toString() {
        return "TransactionCreateReqData(product_id=" + this.productId + ", buyer_type=" + this.buyerType + ", " +
                "buyer_id=" + this.buyerId + ", product_type=" + this.productType + ')';
    }
}
