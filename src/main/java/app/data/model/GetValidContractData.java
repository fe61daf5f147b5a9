/*
 * Models the response to a valid-contract query: a list of contract entries that Gson fills from
 * the JSON key data. The outer class only wraps that list. Each ListData entry carries amounts,
 * validity and withholding times, currency text, product and receiver identifiers and a status
 * code. Only some entry fields have getters; the rest are reachable only through equals, hashCode
 * and toString.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 查询用户有效合约信息返回信息
 */
public final class GetValidContractData {
    /**
     * Stays null when the response has no data key, because Gson only assigns fields that are
     * present. Callers of getData must handle null as well as an empty list.
     */
    @SerializedName("data")
    private List<GetValidContractData.ListData> data = null;

    /**
     * Getter "data"
     */
    public final List<GetValidContractData.ListData> getData() {
        return this.data;
    }

    /**
     * Delegates to the list's own equals through Kotlin's areEqual, so two wrappers whose data are
     * both null are equal.
     */
    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof GetValidContractData) && kotlin.jvm.internal.Intrinsics.areEqual(this.data,
                    ((GetValidContractData) obj).data);
        }
        return true;
    }

    /**
     * A null list hashes to 0; otherwise the list's element-based hash is used, so equal lists
     * give equal hashes.
     */
    public int hashCode() {
        return this.data != null ? this.data.hashCode() : 0;
    }

    public String toString() {
        return "GetValidContractData(data=" + this.data + ')';
    }

    /**
     * 查询用户有效合约信息返回信息
     */
    public static final class ListData {
        /**
         * The time fields below are plain longs, and nothing here converts or checks their units.
         * Callers must interpret them consistently.
         */
        @SerializedName("contract_id")
        private long contractId;

        @SerializedName("plan_amount")
        private long planAmount;

        @SerializedName("valid_time")
        private long validTime;

        @SerializedName("invalid_time")
        private long invalidTime;

        @SerializedName("money_unit")
        private String moneyUnit;

        @SerializedName("product_name")
        private String productName;

        @SerializedName("sub_period")
        private int subPeriod;

        @SerializedName("sub_period_duration")
        private int subPeriodDuration;

        @SerializedName("user_contract_status")
        private int userContractStatus;

        @SerializedName("money_symbol")
        private String moneySymbol;

        @SerializedName("commodity_id")
        private String commodityId;

        @SerializedName("receiver_type")
        private long receiverType;

        @SerializedName("receiver_id")
        private long receiverId;

        @SerializedName("receiver_gid")
        private long receiverGid;

        @SerializedName("next_withhold_time")
        private long nextWithholdTime;

        /**
         * Gson uses this no-argument constructor, so the four strings stay empty when their keys
         * are absent. A JSON null for one of those keys still overwrites it with null, which the
         * null-safe equals and hashCode tolerate.
         */
        public ListData() {
            this.moneyUnit = "";
            this.productName = "";
            this.moneySymbol = "";
            this.commodityId = "";
        }

        /**
         * Getter "contract_id"
         */
        public final long getContractId() {
            return this.contractId;
        }

        /**
         * Getter "money_symbol"
         */
        public final String getMoneySymbol() {
            return this.moneySymbol;
        }

        /**
         * Getter "next_withhold_time"
         */
        public final long getNextWithholdTime() {
            return this.nextWithholdTime;
        }

        /**
         * Getter "plan_amount"
         */
        public final long getPlanAmount() {
            return this.planAmount;
        }

        /**
         * Getter "product_name"
         */
        public final String getProductName() {
            return this.productName;
        }

        /**
         * Compares all fifteen fields, including the receiver fields and valid_time, invalid_time,
         * money_unit and commodity_id, which have no getters. Strings are compared null-safely.
         */
        public boolean equals(Object obj) {
            if (this != obj) {
                return (obj instanceof ListData) && this.contractId == ((GetValidContractData.ListData) obj).contractId
                        && this.planAmount == ((GetValidContractData.ListData) obj).planAmount && this.validTime == ((GetValidContractData.ListData) obj).validTime && this.invalidTime == ((GetValidContractData.ListData) obj).invalidTime && kotlin.jvm.internal.Intrinsics.areEqual(this.moneyUnit, ((GetValidContractData.ListData) obj).moneyUnit) && kotlin.jvm.internal.Intrinsics.areEqual(this.productName, ((GetValidContractData.ListData) obj).productName) && this.subPeriod == ((GetValidContractData.ListData) obj).subPeriod && this.subPeriodDuration == ((GetValidContractData.ListData) obj).subPeriodDuration && this.userContractStatus == ((GetValidContractData.ListData) obj).userContractStatus && kotlin.jvm.internal.Intrinsics.areEqual(this.moneySymbol, ((GetValidContractData.ListData) obj).moneySymbol) && kotlin.jvm.internal.Intrinsics.areEqual(this.commodityId, ((GetValidContractData.ListData) obj).commodityId) && this.receiverType == ((GetValidContractData.ListData) obj).receiverType && this.receiverId == ((GetValidContractData.ListData) obj).receiverId && this.receiverGid == ((GetValidContractData.ListData) obj).receiverGid && this.nextWithholdTime == ((GetValidContractData.ListData) obj).nextWithholdTime;
            }
            return true;
        }

        /**
         * Getter "sub_period"
         */
        public final int getSubPeriod() {
            return this.subPeriod;
        }

        /**
         * Getter "sub_period_duration"
         */
        public final int getSubPeriodDuration() {
            return this.subPeriodDuration;
        }

        /**
         * Getter "user_contract_status"
         */
        public final int getUserContractStatus() {
            return this.userContractStatus;
        }

        /**
         * Chains every field in declaration order with multiplier 31. Longs use Long.hashCode,
         * which XORs the high and low 32 bits: for 5000000000 (high word 1, low word 705032704)
         * the result is 705032705.
         */
        public int hashCode() {
            int result = Long.hashCode(this.contractId);
            result = result * 31 + Long.hashCode(this.planAmount);
            result = result * 31 + Long.hashCode(this.validTime);
            result = result * 31 + Long.hashCode(this.invalidTime);
            result = (result * 31 + (this.moneyUnit != null ? this.moneyUnit.hashCode() : 0)) * 31 + (this
                    .productName != null ? this.productName.hashCode() : 0);
            result = (((result * 31 + this.subPeriod) * 31 + this.subPeriodDuration) * 31 + this.userContractStatus
                    ) * 31 + (this.moneySymbol != null ? this.moneySymbol.hashCode() : 0);
            result = result * 31 + (this.commodityId != null ? this.commodityId.hashCode() : 0);
            // The receiver type's hash is taken separately and then folded in before receiverId,
            // so the order still matches the field order.
            int result2 = Long.hashCode(this.receiverType);
            result = (result * 31 + result2) * 31 + Long.hashCode(this.receiverId);
            result = result * 31 + Long.hashCode(this.receiverGid);
            return result * 31 + Long.hashCode(this.nextWithholdTime);
        }

        /**
         * Prints every field under its JSON key name. Null strings appear as "null".
         */
        public String toString() {
            return "ListData(contract_id=" + this.contractId + ", plan_amount=" + this.planAmount + ", " +
                    "valid_time=" + this.validTime + ", invalid_time=" + this.invalidTime + ", money_unit=" + this
                    .moneyUnit + ", product_name=" + this.productName + ", sub_period=" + this.subPeriod + ", " +
                    "sub_period_duration=" + this.subPeriodDuration + ", user_contract_status=" + this
                    .userContractStatus + ", money_symbol=" + this.moneySymbol + ", commodity_id=" + this
                    .commodityId + ", receiver_type=" + this.receiverType + ", receiver_id=" + this.receiverId + ", "
                    +
                    "receiver_gid=" + this.receiverGid + ", next_withhold_time=" + this.nextWithholdTime + ')';
        }
    }
}
