/*
 * Holds the request body for a paged rights-list query with nine fields. The constructor sets
 * every number to -1 and every string to empty, and there are no setters, so those defaults stay
 * unless the fields are set reflectively. Equality, hashing and toString use only app_id,
 * account_type and account_id.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

public final class RightsListReqData {
    @SerializedName("app_id")
    private long appId;

    @SerializedName("account_type")
    private int accountType;

    @SerializedName("account_id")
    private String accountId;

    @SerializedName("platform")
    private int platform;

    @SerializedName("type")
    private int type;

    @SerializedName("merchant")
    private String merchant;

    @SerializedName("category")
    private String category;

    @SerializedName("page")
    private int page;

    @SerializedName("count")
    private int count;

    /**
     * Because these defaults are non-null, Gson writes all nine keys, sending -1 for each unset
     * number instead of leaving the key out.
     */
    public RightsListReqData() {
        this.appId = -1L;
        this.accountType = -1;
        this.accountId = "";
        this.platform = -1;
        this.type = -1;
        this.merchant = "";
        this.category = "";
        this.page = -1;
        this.count = -1;
    }

    /**
     * Getter "account_id"
     */
    public final String getAccountId() {
        return this.accountId;
    }

    /**
     * Getter "account_type"
     */
    public final int getAccountType() {
        return this.accountType;
    }

    /**
     * Getter "app_id"
     */
    public final long getAppId() {
        return this.appId;
    }

    /**
     * Getter "category"
     */
    public final String getCategory() {
        return this.category;
    }

    /**
     * Getter "count"
     */
    public final int getCount() {
        return this.count;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            // Only appId, accountType and accountId take part; platform, type, merchant, category,
            // page and count do not affect equality.
            return (obj instanceof RightsListReqData) && this.appId == ((RightsListReqData) obj).appId && this
                    .accountType == ((RightsListReqData) obj).accountType && kotlin.jvm.internal.Intrinsics.areEqual(this.accountId,
                    ((RightsListReqData) obj).accountId);
        }
        return true;
    }

    /**
     * Getter "merchant"
     */
    public final String getMerchant() {
        return this.merchant;
    }

    /**
     * Getter "page"
     */
    public final int getPage() {
        return this.page;
    }

    /**
     * Getter "platform"
     */
    public final int getPlatform() {
        return this.platform;
    }

    /**
     * For the default instance, Long.hashCode(-1) is 0, so (0*31-1)*31+0 = -31.
     */
    public int hashCode() {
        int result = Long.hashCode(this.appId);
        return (result * 31 + this.accountType) * 31 + (this.accountId != null ? this.accountId.hashCode() : 0);
    }

    /**
     * Getter "type"
     */
    public final int getType() {
        return this.type;
    }

    /**
     * Prints only the three fields used by equals; paging and filter fields do not appear.
     */
    public String toString() {
        return "RightsListReqData(app_id=" + this.appId + ", account_type=" + this.accountType + ", " +
                "account_id=" + this.accountId + ')';
    }
}
