/*
 * Models membership information received as JSON. It covers account identity, VIP and usage flags,
 * validity and trial times, subscription and derive types with their names, a nested Membership,
 * promotion state and a tips string. No getters or constructors are declared here. toString,
 * hashCode and equals each cover all 21 fields, and Membership contributes through its own
 * methods.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 会员信息
 */
public final class VipInfoData {
    /**
     * 账号类型
     */
    @SerializedName("account_type")
    private int accountType;

    /**
     * 账号id
     */
    @SerializedName("account_id")
    private long accountId;

    /**
     * 是否是VIP账号
     */
    @SerializedName("is_vip")
    private boolean isVip;

    /**
     * 是否在使用VIP
     */
    @SerializedName("use_vip")
    private boolean useVip;

    /**
     * 限制类型
     */
    @SerializedName("limit_type")
    private int limitType;

    /**
     * 有效开始时间
     */
    @SerializedName("valid_time")
    private long validTime;

    /**
     * 失效时间
     */
    @SerializedName("invalid_time")
    private long invalidTime;

    /**
     * 派生类型
     */
    @SerializedName("derive_type")
    private int deriveType;

    /**
     * 派生类型名称
     */
    @SerializedName("derive_type_name")
    private String deriveTypeName;

    /**
     * 是否有有效签约
     */
    @SerializedName("have_valid_contract")
    private boolean haveValidContract;

    /**
     * 是否展示续费标识
     */
    @SerializedName("show_renew_flag")
    private boolean showRenewFlag;

    /**
     * 是否在试用期
     */
    @SerializedName("in_trial_period")
    private boolean inTrialPeriod;

    /**
     * 试用期失效时间
     */
    @SerializedName("trial_period_invalid_time")
    private long trialPeriodInvalidTime;

    /**
     * 订阅类型
     */
    @SerializedName("sub_type")
    private int subType;

    /**
     * 到期天数
     */
    @SerializedName("expire_days")
    private int expireDays;

    /**
     * 订阅类型名称
     */
    @SerializedName("sub_type_name")
    private String subTypeName;

    /**
     * 会员信息
     */
    @SerializedName("membership")
    private Membership membership;

    /**
     * 推广状态
     */
    @SerializedName("active_promotion_status")
    private int activePromotionStatus;

    /**
     * 推广商品id
     */
    @SerializedName("active_product_d")
    private long activeProductId;

    /**
     * 推广订单id
     */
    @SerializedName("active_order_id")
    private long activeOrderId;

    /**
     * 展示提示文案
     */
    @SerializedName("show_tips")
    private String showTips;

    public String toString() {
        return "VipInfoData(account_type=" + accountType + ", account_id=" + accountId + ", is_vip=" + isVip + ", use_vip=" + useVip + ", limit_type=" + limitType + ", valid_time=" + validTime + ", invalid_time=" + invalidTime + ", derive_type=" + deriveType + ", derive_type_name=" + deriveTypeName + ", have_valid_contract=" + haveValidContract + ", show_renew_flag=" + showRenewFlag + ", in_trial_period=" + inTrialPeriod + ", trial_period_invalid_time=" + trialPeriodInvalidTime + ", sub_type=" + subType + ", expire_days=" + expireDays + ", sub_type_name=" + subTypeName + ", membership=" + membership + ", active_promotion_status=" + activePromotionStatus + ", active_product_d=" + activeProductId + ", active_order_id=" + activeOrderId + ", show_tips=" + showTips + ")";
    }

    /**
     * Starts from accountType. For each later field, multiplies by 31 and adds that field's hash:
     * 1 or 0 for booleans, Long.hashCode for longs, 0 for null references. E.g. accountType 2,
     * accountId 3 and isVip true give 2 * 31 + 3 = 65, then 65 * 31 + 1 = 2016. Overflow wraps as
     * int arithmetic does.
     */
    public int hashCode() {
        int result = this.accountType;
        result = result * 31 + Long.hashCode(this.accountId);
        result = result * 31 + (this.isVip ? 1 : 0);
        result = result * 31 + (this.useVip ? 1 : 0);
        result = result * 31 + this.limitType;
        result = result * 31 + Long.hashCode(this.validTime);
        result = result * 31 + Long.hashCode(this.invalidTime);
        result = result * 31 + this.deriveType;
        String deriveName = this.deriveTypeName;
        result = result * 31 + (deriveName != null ? deriveName.hashCode() : 0);
        result = result * 31 + (this.haveValidContract ? 1 : 0);
        result = result * 31 + (this.showRenewFlag ? 1 : 0);
        result = result * 31 + (this.inTrialPeriod ? 1 : 0);
        result = result * 31 + Long.hashCode(this.trialPeriodInvalidTime);
        result = result * 31 + this.subType;
        result = result * 31 + this.expireDays;
        String subName = this.subTypeName;
        result = result * 31 + (subName != null ? subName.hashCode() : 0);
        // Uses Membership.hashCode, so equal nested objects give the same contribution.
        Membership member = this.membership;
        result = result * 31 + (member != null ? member.hashCode() : 0);
        result = result * 31 + this.activePromotionStatus;
        result = result * 31 + Long.hashCode(this.activeProductId);
        result = result * 31 + Long.hashCode(this.activeOrderId);
        String tips = this.showTips;
        return result * 31 + (tips != null ? tips.hashCode() : 0);
    }

    /**
     * Compares primitives with == and nullable references with Intrinsics.areEqual, in declaration
     * order, and returns false at the first difference. membership is compared through
     * Membership.equals.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof VipInfoData) {
                VipInfoData that = (VipInfoData) other;
                return this.accountType == that.accountType && this.accountId == that.accountId && this.isVip == that.isVip && this.useVip == that.useVip && this.limitType == that.limitType && this.validTime == that.validTime && this.invalidTime == that.invalidTime && this.deriveType == that.deriveType && kotlin.jvm.internal.Intrinsics.areEqual(this.deriveTypeName, that.deriveTypeName) && this.haveValidContract == that.haveValidContract && this.showRenewFlag == that.showRenewFlag && this.inTrialPeriod == that.inTrialPeriod && this.trialPeriodInvalidTime == that.trialPeriodInvalidTime && this.subType == that.subType && this.expireDays == that.expireDays && kotlin.jvm.internal.Intrinsics.areEqual(this.subTypeName, that.subTypeName) && kotlin.jvm.internal.Intrinsics.areEqual(this.membership, that.membership) && this.activePromotionStatus == that.activePromotionStatus && this.activeProductId == that.activeProductId && this.activeOrderId == that.activeOrderId && kotlin.jvm.internal.Intrinsics.areEqual(this.showTips, that.showTips);
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Holds nested membership details: an id under the JSON key id, a display name, a numeric
     * level and a level name. All four fields are used for hashing and comparison.
     */
    public static final class Membership {
        /**
         * 会员id
         */
        @SerializedName("id")
        private long membershipId;

        /**
         * 展示名称
         */
        @SerializedName("display_name")
        private String displayName;

        /**
         * 会员等级
         */
        @SerializedName("level")
        private long level;

        /**
         * 会员等级名称
         */
        @SerializedName("level_name")
        private String levelName;

        /**
         * Labels membershipId with its JSON key id.
         */
        public String toString() {
            return "Membership(id=" + membershipId + ", display_name=" + displayName + ", level=" + level + ", level_name=" + levelName + ")";
        }

        /**
         * Combines membershipId, displayName, level and levelName in that order with multiplier
         * 31; e.g. id 1, level 2 and both names null give ((1 * 31 + 0) * 31 + 2) * 31 + 0 =
         * 29853.
         */
        public int hashCode() {
            int result = Long.hashCode(this.membershipId) * 31;
            String name = this.displayName;
            result = ((result + (name != null ? name.hashCode() : 0)) * 31 + Long.hashCode(this.level)) * 31;
            String levelTitle = this.levelName;
            return result + (levelTitle != null ? levelTitle.hashCode() : 0);
        }

        /**
         * Checks the same fields as hashCode, one for one, so equal objects always share a hash
         * code.
         */
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof Membership) {
                    Membership that = (Membership) other;
                    return this.membershipId == that.membershipId && kotlin.jvm.internal.Intrinsics.areEqual(this.displayName, that.displayName) && this.level == that.level && kotlin.jvm.internal.Intrinsics.areEqual(this.levelName, that.levelName);
                }

                return false;
            } else {
                return true;
            }
        }
    }
}
