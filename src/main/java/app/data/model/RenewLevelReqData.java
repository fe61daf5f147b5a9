/*
 * Holds the request body for a renew-level call: app id, Google order id and product id, all
 * strings. There is no constructor or setter, so the fields are null unless set reflectively.
 * Equality, hashing and toString cover all three fields.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

public final class RenewLevelReqData {
    @SerializedName("app_id")
    private String appId;

    /**
     * Gson matches keys case-sensitively, so this exact mixed-case spelling is the key written and
     * read.
     */
    @SerializedName("google_order_Id")
    private String googleOrderId;

    @SerializedName("product_id")
    private String productId;

    /**
     * Getter "app_id"
     */
    public final String getAppId() {
        return this.appId;
    }

    /**
     * Getter "google_order_Id"
     */
    public final String getGoogleOrderId() {
        return this.googleOrderId;
    }

    /**
     * Getter "product_id"
     */
    public final String getProductId() {
        return this.productId;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            // Each of the three strings is compared with Kotlin's null-safe areEqual, so matching
            // nulls count as equal.
            return (obj instanceof RenewLevelReqData) && kotlin.jvm.internal.Intrinsics.areEqual(this.appId,
                    ((RenewLevelReqData) obj).appId) && kotlin.jvm.internal.Intrinsics.areEqual(this
                    .googleOrderId, ((RenewLevelReqData) obj).googleOrderId) && kotlin.jvm.internal.Intrinsics.areEqual
                    (this.productId, ((RenewLevelReqData) obj).productId);
        }
        return true;
    }

    public int hashCode() {
        // A null field contributes 0. For appId "a" (hash 97) and two null ids: (97*31+0)*31+0 =
        // 93217.
        return (((this.appId != null ? this.appId.hashCode() : 0) * 31 + (this.googleOrderId != null ?
                this.googleOrderId.hashCode() : 0)) * 31 + (this.productId != null ? this.productId.hashCode() : 0));
    }

    public String toString() {
        return "RenewLevelReqData(app_id=" + this.appId + ", google_order_Id=" + this.googleOrderId + ", " +
                "product_id=" + this.productId + ')';
    }
}
