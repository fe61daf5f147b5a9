/*
 * Holds the last VIP info and contract, each tagged with the buyer it belongs to, and serves the
 * VIP info back only to a matching buyer. currentBuyerParams builds the buyer from the debug flag
 * and the current user id; findVipInfo compares it with the stored buyer through isSameBuyer and
 * returns the cached info or null. vipInfoStore and contractStore are public mutable statics read
 * without any locking.
 */
package app.vip.store;

import app.data.model.GetValidContractData;
import app.data.model.VipInfoByEntranceData;
import app.config.AppConfig;

import com.renvozo.library.mtsubxml.util.AccountsBaseUtil;

import kotlin.jvm.internal.Intrinsics;

/**
 * VIP 信息提供者
 */
public final class VipInfoProvider {

    public static VipInfoStore vipInfoStore;
    public static ContractStore contractStore;

    /**
     * Buyer type is 2 when debugEnabled and 1 otherwise, and the same flag becomes
     * isGoogleChannel; with debug off this yields (1, userId, false).
     */
    public static final BuyerParams currentBuyerParams() {
        if (AppConfig.debugEnabled) {
            return new BuyerParams(2, AccountsBaseUtil.getUserIdString(),
                    AppConfig.debugEnabled);
        } else {
            return new BuyerParams(1, AccountsBaseUtil.getUserIdString(),
                    AppConfig.debugEnabled);
        }
    }

    /**
     * Returns null when no store exists or the stored buyer differs in type or id; a differing
     * isGoogleChannel alone still returns the cached info, because isSameBuyer ignores it.
     */
    public static final VipInfoByEntranceData findVipInfo(BuyerParams buyerParams) {
        if (buyerParams.isSameBuyer(vipInfoStore == null ? null : vipInfoStore.buyerParams)) {
            VipInfoStore infoStore = vipInfoStore;
            if (infoStore != null) {
                return infoStore.vipInfo;
            }
            return null;
        }
        return null;
    }

    /**
     * Looks up the cache for the buyer described by the current user and debug flag; the user id
     * is fetched again on every call.
     */
    public static final VipInfoByEntranceData currentVipInfo() {
        return findVipInfo(currentBuyerParams());
    }

    /**
     * Immutable pairing of a buyer with the VIP data held for them; the constructor rejects null
     * for either argument, so the null branches in hashCode never apply to instances built through
     * it.
     */
    public static final class VipInfoStore {
        public final BuyerParams buyerParams;
        public final VipInfoByEntranceData vipInfo;

        public VipInfoStore(BuyerParams params, VipInfoByEntranceData data) {
            Intrinsics.checkNotNullParameter(params, "buyerParams");
            Intrinsics.checkNotNullParameter(data, "vipInfo");
            this.buyerParams = params;
            this.vipInfo = data;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof VipInfoStore) {
                    VipInfoStore vipInfoStore = (VipInfoStore) obj;
                    if (!Intrinsics.areEqual(this.buyerParams, vipInfoStore.buyerParams) || !Intrinsics.areEqual(this.vipInfo, vipInfoStore.vipInfo)) {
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
            BuyerParams buyerParams2 = this.buyerParams;
            int i = 0;
            // Combines as buyerParams hash * 31 plus data hash, consistent with the two-field
            // equals above.
            int hashCode = (buyerParams2 != null ? buyerParams2.hashCode() : 0) * 31;
            VipInfoByEntranceData vipInfoByEntranceData = this.vipInfo;
            if (vipInfoByEntranceData != null) {
                i = vipInfoByEntranceData.hashCode();
            }
            return hashCode + i;
        }

        @Override
        public String toString() {
            StringBuilder r = new StringBuilder("VipInfoStore(buyerParams=");
            r.append(this.buyerParams);
            r.append(", vipInfo=");
            r.append(this.vipInfo);
            r.append(")");
            return r.toString();
        }
    }

    /**
     * Same shape and null rules as VipInfoStore, holding a contract list entry instead of VIP
     * info.
     */
    public static final class ContractStore {
        public final BuyerParams buyerParams;
        public final GetValidContractData.ListData contract;

        public ContractStore(BuyerParams params, GetValidContractData.ListData data) {
            Intrinsics.checkNotNullParameter(params, "buyerParams");
            Intrinsics.checkNotNullParameter(data, "contract");
            this.buyerParams = params;
            this.contract = data;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof ContractStore) {
                    ContractStore contractStore = (ContractStore) obj;
                    if (!Intrinsics.areEqual(this.buyerParams, contractStore.buyerParams) || !Intrinsics.areEqual(this.contract, contractStore.contract)) {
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
            BuyerParams buyerParams2 = this.buyerParams;
            int i = 0;
            int hashCode = (buyerParams2 != null ? buyerParams2.hashCode() : 0) * 31;
            GetValidContractData.ListData listData = this.contract;
            if (listData != null) {
                i = listData.hashCode();
            }
            return hashCode + i;
        }

        @Override
        public String toString() {
            StringBuilder r = new StringBuilder("ContractStore(buyerParams=");
            r.append(this.buyerParams);
            r.append(", contract=");
            r.append(this.contract);
            r.append(")");
            return r.toString();
        }
    }
}
