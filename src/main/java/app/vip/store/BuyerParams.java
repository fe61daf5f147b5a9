/*
 * Identifies whom a purchase or cached VIP record belongs to by buyer type, buyer id and channel
 * flag. isSameBuyer ignores the channel flag, while equals and hashCode use all three fields.
 */
package app.vip.store;

import kotlin.jvm.internal.Intrinsics;

public final class BuyerParams {
    /**
     * buyerType is the only mutable field; changing it after an instance is used as a hash key
     * changes its hash.
     */
    public int buyerType;
    public final String buyerId;
    public final boolean isGoogleChannel;

    public BuyerParams(int buyerType, String buyerId, boolean isGoogleChannel) {
        Intrinsics.checkNotNullParameter(buyerId, "buyerId");
        this.buyerType = buyerType;
        this.buyerId = buyerId;
        this.isGoogleChannel = isGoogleChannel;
    }

    /**
     * Null is never the same buyer. Example: (1, "42", true) and (1, "42", false) match here but
     * are not equal.
     */
    public final boolean isSameBuyer(BuyerParams params) {
        if (params == null) {
            return false;
        }
        if (params.buyerType == this.buyerType && Intrinsics.areEqual(params.buyerId, this.buyerId)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof BuyerParams) {
                BuyerParams buyerParams = (BuyerParams) obj;
                if (this.buyerType != buyerParams.buyerType || !Intrinsics.areEqual(this.buyerId, buyerParams.buyerId) || this.isGoogleChannel != buyerParams.isGoogleChannel) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Computes (buyerType * 31 + idHash) * 31 + flag, where flag is 1 for true and 0 for
        // false; type 1, id hash 5 and true give (31 + 5) * 31 + 1 = 1117.
        int i = this.buyerType * 31;
        String str = this.buyerId;
        int i2 = 0;
        int hashCode = (i + (str != null ? str.hashCode() : 0)) * 31;
        boolean z = this.isGoogleChannel;
        if (z) {
            i2 = 1;
        }
        return hashCode + (z ? 1 : i2);
    }

    @Override
    public String toString() {
        return "BuyerParams(buyerType=" + this.buyerType + ", buyerId=" + this.buyerId + ", isGoogleChannel=" + this.isGoogleChannel + ")";
    }
}
