/*
 * Holds the product id, buyer type and buyer id of a permission-check request under snake_case
 * JSON keys, exposed only through getters. No constructor or setter is declared, so unless Gson or
 * reflection sets them, the fields stay null, 0 and null. equals, hashCode and toString all follow
 * the order product id, buyer type, buyer id.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;
import com.renvozo.account.util.CommonUtils;
import kotlin.jvm.internal.Intrinsics;

public final class PermissionCheckReqData {

    // 购买者 Id
    @SerializedName("buyer_id")
    private String buyerId;

    // 购买者的类型
    @SerializedName("buyer_type")
    private int buyerType;

    // 商品 id
    @SerializedName("product_id")
    private String productId;

    public final String getBuyerId() {
        return this.buyerId;
    }

    public final int getBuyerType() {
        return this.buyerType;
    }

    public final String getProductId() {
        return this.productId;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        // Compares product id first, then buyer type, then buyer id, and returns false at the
        // first mismatch. Intrinsics.areEqual treats two nulls as equal.
        if (object instanceof PermissionCheckReqData) {
            PermissionCheckReqData other = (PermissionCheckReqData) object;
            if (Intrinsics.areEqual(this.productId, other.productId)) {
                if (this.buyerType != other.buyerType) {
                    return false;
                }

                if (Intrinsics.areEqual(this.buyerId, other.buyerId)) {
                    return true;
                }

                return false;
            }

            return false;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Example: a null product id and buyer id with buyer type 2 give (0 * 31 + 2) * 31 + 0 =
        // 62.
        String text = this.productId;
        int buyerIdHash = 0;
        int result;
        if (text != null) {
            result = text.hashCode();
        } else {
            result = 0;
        }

        result = result * 31 + this.buyerType;
        text = this.buyerId;
        if (text != null) {
            buyerIdHash = text.hashCode();
        }

        return result * 31 + buyerIdHash;
    }

    @Override
    public String toString() {
        StringBuilder builder = CommonUtils.newBuilder("PermissionCheckReqData(product_id=");
        builder.append(this.productId);
        builder.append(", buyer_type=");
        builder.append(this.buyerType);
        builder.append(", buyer_id=");
        return CommonUtils.appendToString(builder, this.buyerId, ")");
    }
}
