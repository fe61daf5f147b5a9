/*
 * Models a membership-status response: an account id and type, a VipInfo status record that may
 * nest a Membership tier, and a list of RightsInfo entries, all mapped by Gson from snake_case
 * keys. The outer class declares no constructor, so its fields stay null or 0 when keys are
 * absent. Each nested type sets its own defaults in a no-argument constructor, which Gson calls
 * before filling fields. Every type has value-based equals and hashCode over its fields, and outer
 * equality delegates to VipInfo, Membership and the RightsInfo list, so a change in any nested
 * field makes two responses differ.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;
import com.renvozo.account.util.CommonUtils;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class VipInfoByEntranceData {

    /**
     * The account id is a long here, while VipInfoByEntranceReqData sends it as a string.
     */
    @SerializedName("account_id")
    private long accountId;

    @SerializedName("account_type")
    private int accountType;

    /**
     * Order matters: list equality and hashing compare entries position by position through
     * RightsInfo's own methods.
     */
    @SerializedName("rights_info")
    private List<RightsInfo> rightsInfo;

    @SerializedName("vip_info")
    private VipInfo vipInfo;

    /**
     * A tier record with no getters. Within this code it is reachable only through the equals,
     * hashCode and toString of the VipInfo that holds it.
     */
    public static final class Membership {

        @SerializedName("id")
        private long id;

        @SerializedName("display_name")
        private String displayName;

        @SerializedName("level")
        private long level;

        @SerializedName("level_name")
        private String levelName;

        /**
         * Gson calls this constructor first, so missing keys keep these values: -1 for id and
         * level, a single space for the display name, and an empty level name.
         */
        public Membership() {
            this.id = -1L;
            this.displayName = " ";
            this.level = -1L;
            this.levelName = "";
        }

        @Override
        public boolean equals(Object object) {
            if (this != object) {
                if (object instanceof Membership) {
                    Membership other = (Membership) object;
                    // All four fields must match. The longs compare by value, and the strings go
                    // through Intrinsics.areEqual, where two nulls count as equal.
                    if (this.id == other.id
                            && Intrinsics.areEqual(this.displayName, other.displayName)
                            && this.level == other.level
                            && Intrinsics.areEqual(this.levelName, other.levelName)) {
                        return true;
                    }

                    return false;
                }

                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            // Worked with the defaults: Long.hashCode(-1) is 0 because the high and low halves
            // cancel under XOR, and the single-space name hashes to 32, so the result is ((0 * 31
            // + 32) * 31 + 0) * 31 + 0 = 30752.
            int result = Long.hashCode(this.id);
            String text = this.displayName;
            int levelNameHash = 0;
            int displayNameHash;
            if (text != null) {
                displayNameHash = text.hashCode();
            } else {
                displayNameHash = 0;
            }

            result = ((result * 31 + displayNameHash) * 31 + Long.hashCode(this.level)) * 31;
            text = this.levelName;
            if (text != null) {
                levelNameHash = text.hashCode();
            }

            return result + levelNameHash;
        }

        @Override
        public String toString() {
            StringBuilder builder = CommonUtils.newBuilder("Membership(id=");
            builder.append(this.id);
            builder.append(", display_name=");
            builder.append(this.displayName);
            builder.append(", level=");
            builder.append(this.level);
            builder.append(", level_name=");
            return CommonUtils.appendToString(builder, this.levelName, ")");
        }
    }

    /**
     * One rights entry with a commodity id, name, count and unit plus two display texts. Gson
     * fills it from each element of the rights_info array.
     */
    public static final class RightsInfo {

        @SerializedName("commodity_count")
        private int commodityCount;

        @SerializedName("commodity_id")
        private String commodityId;

        @SerializedName("commodity_name")
        private String commodityName;

        @SerializedName("commodity_unit")
        private String commodityUnit;

        @SerializedName("link_words")
        private String linkWords;

        @SerializedName("show_tips")
        private String showTips;

        /**
         * Defaults for absent keys: empty strings for the five text fields and -1 for the count,
         * so a missing count reads as -1 rather than 0.
         */
        public RightsInfo() {
            this.commodityId = "";
            this.commodityName = "";
            this.commodityCount = -1;
            this.commodityUnit = "";
            this.showTips = "";
            this.linkWords = "";
        }

        /**
         * Only the id, link words and tips have getters; name, count and unit are visible only
         * through equals, hashCode and toString.
         */
        public final String getCommodityId() {
            return this.commodityId;
        }

        public final String getLinkWords() {
            return this.linkWords;
        }

        public final String getShowTips() {
            return this.showTips;
        }

        @Override
        public boolean equals(Object object) {
            if (this != object) {
                if (object instanceof VipInfoByEntranceData.RightsInfo) {
                    RightsInfo other = (RightsInfo) object;
                    // Equal only when all six fields match, with strings compared null-safely.
                    if (Intrinsics.areEqual(this.commodityId, other.commodityId)
                            && Intrinsics.areEqual(this.commodityName, other.commodityName)
                            && this.commodityCount == other.commodityCount
                            && Intrinsics.areEqual(this.commodityUnit, other.commodityUnit)
                            && Intrinsics.areEqual(this.showTips, other.showTips)
                            && Intrinsics.areEqual(this.linkWords, other.linkWords)) {
                        return true;
                    }

                    return false;
                }

                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            // fieldHash is reused, first for the name and then for the unit. With the constructor
            // defaults every string hashes to 0 and the count adds -1: ((0 * 31 + 0) * 31 - 1) *
            // 31 = -31, then ((-31 + 0) * 31 + 0) * 31 + 0 = -29791.
            String text = this.commodityId;
            int linkWordsHash = 0;
            int result;
            if (text != null) {
                result = text.hashCode();
            } else {
                result = 0;
            }

            text = this.commodityName;
            int fieldHash;
            if (text != null) {
                fieldHash = text.hashCode();
            } else {
                fieldHash = 0;
            }

            result = ((result * 31 + fieldHash) * 31 + this.commodityCount) * 31;
            text = this.commodityUnit;
            if (text != null) {
                fieldHash = text.hashCode();
            } else {
                fieldHash = 0;
            }

            text = this.showTips;
            int showTipsHash;
            if (text != null) {
                showTipsHash = text.hashCode();
            } else {
                showTipsHash = 0;
            }

            text = this.linkWords;
            if (text != null) {
                linkWordsHash = text.hashCode();
            }

            return (((result + fieldHash) * 31 + showTipsHash) * 31) + linkWordsHash;
        }

        @Override
        public String toString() {
            StringBuilder builder = CommonUtils.newBuilder("RightsInfo(commodity_id=");
            builder.append(this.commodityId);
            builder.append(", commodity_name=");
            builder.append(this.commodityName);
            builder.append(", commodity_count=");
            builder.append(this.commodityCount);
            builder.append(", commodity_unit=");
            builder.append(this.commodityUnit);
            builder.append(", show_tips=");
            builder.append(this.showTips);
            builder.append(", link_words=");
            return CommonUtils.appendToString(builder, this.linkWords, ")");
        }
    }

    /**
     * The status record holds flags, times, type codes, promotion and order ids, a tips text and
     * an optional Membership. Only five of its nineteen fields have getters; the rest are visible
     * only through equals, hashCode and toString.
     */
    public static final class VipInfo {

        @SerializedName("active_order_id")
        private long activeOrderId;

        @SerializedName("active_product_d")
        private long activeProductD;

        @SerializedName("active_promotion_status")
        private int activePromotionStatus;

        @SerializedName("derive_type")
        private int deriveType;

        @SerializedName("derive_type_name")
        private String deriveTypeName;

        @SerializedName("expire_days")
        private int expireDays;

        @SerializedName("have_valid_contract")
        private boolean haveValidContract;

        @SerializedName("in_trial_period")
        private boolean inTrialPeriod;

        @SerializedName("invalid_time")
        private long invalidTime;

        @SerializedName("is_vip")
        private boolean isVip;

        @SerializedName("limit_type")
        private int limitType;

        /**
         * Null by default, and still null after parsing when the key is absent. equals handles
         * null through areEqual, and hashCode counts it as 0.
         */
        @SerializedName("membership")
        private Membership membership;

        @SerializedName("show_renew_flag")
        private boolean showRenewFlag;

        @SerializedName("show_tips")
        private String showTips;

        @SerializedName("sub_type")
        private int subType;

        @SerializedName("sub_type_name")
        private String subTypeName;

        @SerializedName("trial_period_invalid_time")
        private long trialPeriodInvalidTime;

        @SerializedName("use_vip")
        private boolean useVip;

        @SerializedName("valid_time")
        private long validTime;

        /**
         * Gson calls this constructor first, so keys absent from the JSON leave these values:
         * false, 0 and empty strings for most fields, a null membership, and -1 for promotion
         * status, product and order id.
         */
        public VipInfo() {
            this.isVip = false;
            this.useVip = false;
            this.limitType = 0;
            this.validTime = 0L;
            this.invalidTime = 0L;
            this.deriveType = 0;
            this.deriveTypeName = "";
            this.haveValidContract = false;
            this.showRenewFlag = false;
            this.inTrialPeriod = false;
            this.trialPeriodInvalidTime = 0L;
            this.subType = 0;
            this.expireDays = 0;
            this.subTypeName = "";
            this.membership = null;
            this.activePromotionStatus = -1;
            this.activeProductD = -1L;
            this.activeOrderId = -1L;
            this.showTips = "";
        }

        public final long getInvalidTime() {
            return this.invalidTime;
        }

        public final int getLimitType() {
            return this.limitType;
        }

        public final boolean getShowRenewFlag() {
            return this.showRenewFlag;
        }

        public final String getShowTips() {
            return this.showTips;
        }

        public final boolean isVip() {
            return this.isVip;
        }

        @Override
        public boolean equals(Object object) {
            if (this != object) {
                if (object instanceof VipInfoByEntranceData.VipInfo) {
                    VipInfo other = (VipInfo) object;
                    // Checks all nineteen fields in a fixed order and stops at the first mismatch.
                    // Primitives compare with ==, while the three strings and the membership go
                    // through Intrinsics.areEqual, so Membership.equals decides the nested part.
                    if (this.isVip == other.isVip
                            && this.useVip == other.useVip
                            && this.limitType == other.limitType
                            && this.validTime == other.validTime
                            && this.invalidTime == other.invalidTime
                            && this.deriveType == other.deriveType
                            && Intrinsics.areEqual(this.deriveTypeName, other.deriveTypeName)
                            && this.haveValidContract == other.haveValidContract
                            && this.showRenewFlag == other.showRenewFlag
                            && this.inTrialPeriod == other.inTrialPeriod
                            && this.trialPeriodInvalidTime == other.trialPeriodInvalidTime
                            && this.subType == other.subType
                            && this.expireDays == other.expireDays
                            && Intrinsics.areEqual(this.subTypeName, other.subTypeName)
                            && Intrinsics.areEqual(this.membership, other.membership)
                            && this.activePromotionStatus == other.activePromotionStatus
                            && this.activeProductD == other.activeProductD
                            && this.activeOrderId == other.activeOrderId
                            && Intrinsics.areEqual(this.showTips, other.showTips)) {
                        return true;
                    }

                    return false;
                }

                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            // Folds all nineteen fields in equals order, multiplying by 31 at each step and
            // hashing null references to 0. With the constructor defaults every term before
            // promotion status is 0 and Long.hashCode(-1) is 0, so the last four steps give -1,
            // -31, -961 and finally -29791.
            int result = this.isVip ? 1 : 0;
            result = result * 31 + (this.useVip ? 1 : 0);
            result = result * 31 + this.limitType;
            result = result * 31 + Long.hashCode(this.validTime);
            result = result * 31 + Long.hashCode(this.invalidTime);
            result = result * 31 + this.deriveType;
            result = result * 31 + (this.deriveTypeName != null ? this.deriveTypeName.hashCode() : 0);
            result = result * 31 + (this.haveValidContract ? 1 : 0);
            result = result * 31 + (this.showRenewFlag ? 1 : 0);
            result = result * 31 + (this.inTrialPeriod ? 1 : 0);
            result = result * 31 + Long.hashCode(this.trialPeriodInvalidTime);
            result = result * 31 + this.subType;
            result = result * 31 + this.expireDays;
            result = result * 31 + (this.subTypeName != null ? this.subTypeName.hashCode() : 0);
            result = result * 31 + (this.membership != null ? this.membership.hashCode() : 0);
            result = result * 31 + this.activePromotionStatus;
            result = result * 31 + Long.hashCode(this.activeProductD);
            result = result * 31 + Long.hashCode(this.activeOrderId);
            result = result * 31 + (this.showTips != null ? this.showTips.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            // Prints every field under its JSON key. The membership prints through its own
            // toString, or as null when absent.
            StringBuilder builder = CommonUtils.newBuilder("VipInfo(is_vip=");
            builder.append(this.isVip);
            builder.append(", use_vip=");
            builder.append(this.useVip);
            builder.append(", limit_type=");
            builder.append(this.limitType);
            builder.append(", valid_time=");
            builder.append(this.validTime);
            builder.append(", invalid_time=");
            builder.append(this.invalidTime);
            builder.append(", derive_type=");
            builder.append(this.deriveType);
            builder.append(", derive_type_name=");
            builder.append(this.deriveTypeName);
            builder.append(", have_valid_contract=");
            builder.append(this.haveValidContract);
            builder.append(", show_renew_flag=");
            builder.append(this.showRenewFlag);
            builder.append(", in_trial_period=");
            builder.append(this.inTrialPeriod);
            builder.append(", trial_period_invalid_time=");
            builder.append(this.trialPeriodInvalidTime);
            builder.append(", sub_type=");
            builder.append(this.subType);
            builder.append(", expire_days=");
            builder.append(this.expireDays);
            builder.append(", sub_type_name=");
            builder.append(this.subTypeName);
            builder.append(", membership=");
            builder.append(this.membership);
            builder.append(", active_promotion_status=");
            builder.append(this.activePromotionStatus);
            builder.append(", active_product_d=");
            builder.append(this.activeProductD);
            builder.append(", active_order_id=");
            builder.append(this.activeOrderId);
            builder.append(", show_tips=");
            return CommonUtils.appendToString(builder, this.showTips, ")");
        }
    }

    /**
     * Returns the stored list, not a copy; it is null when rights_info was absent.
     */
    public final List<RightsInfo> getRightsInfo() {
        return this.rightsInfo;
    }

    public final VipInfo getVipInfo() {
        return this.vipInfo;
    }

    @Override
    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof VipInfoByEntranceData) {
                VipInfoByEntranceData other = (VipInfoByEntranceData) object;
                // Compares account type, account id, then the nested VipInfo and rights list.
                // Those go through VipInfo.equals and List.equals, so every field of each nested
                // record must match.
                if (this.accountType == other.accountType
                        && this.accountId == other.accountId
                        && Intrinsics.areEqual(this.vipInfo, other.vipInfo)
                        && Intrinsics.areEqual(this.rightsInfo, other.rightsInfo)) {
                    return true;
                }

                return false;
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Example: account type 2, account id 10, no vip info and no rights give (2 * 31 + 10) *
        // 31 = 2232, then (2232 + 0) * 31 + 0 = 69192.
        int result = this.accountType;
        int accountIdHash = Long.hashCode(this.accountId);
        result = (result * 31 + accountIdHash) * 31;
        VipInfo info = this.vipInfo;
        int vipInfoHash;
        if (info != null) {
            vipInfoHash = info.hashCode();
        } else {
            vipInfoHash = 0;
        }

        List<RightsInfo> rights = this.rightsInfo;
        int rightsInfoHash;
        if (rights != null) {
            rightsInfoHash = rights.hashCode();
        } else {
            rightsInfoHash = 0;
        }

        return (result + vipInfoHash) * 31 + rightsInfoHash;
    }

    @Override
    public String toString() {
        // Nested VipInfo and RightsInfo values expand through their own toString, so the output
        // includes every nested field.
        StringBuilder builder = CommonUtils.newBuilder("VipInfoByEntranceData(account_type=");
        builder.append(this.accountType);
        builder.append(", account_id=");
        builder.append(this.accountId);
        builder.append(", vip_info=");
        builder.append(this.vipInfo);
        builder.append(", rights_info=");
        builder.append(this.rightsInfo);
        builder.append(")");
        return builder.toString();
    }
}
