/*
 * Models a product-list JSON response as plain classes that Gson fills through @SerializedName.
 * Each field is bound to a snake_case JSON key. ProductListData holds two lists of ProductItem,
 * and each ProductItem nests price, promotion, checkbox, button-text, channel and authority
 * records defined below it. Gson calls the no-argument constructor when one exists and then
 * overwrites only the fields whose keys appear in the JSON. So the constructors here decide the
 * values that remain when a key is absent. Several constructors take an int mask whose set bits
 * swap arguments for fixed defaults before the Kotlin Intrinsics null checks run. Every class
 * compares and hashes by content, and its toString labels values with JSON key names.
 */
package app.data.model;

import common.text.StringBuilderUtils;
import com.google.gson.annotations.SerializedName;
import java.util.List;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

/**
 * Top-level response holder. Built with no arguments, both lists start as the shared EmptyList, so
 * a body that omits both keys gives two empty lists instead of nulls.
 */
public final class ProductListData {
    /**
     * Main item list, read from the data key. It is the only field that equals, hashCode and
     * toString look at.
     */
    @SerializedName("data")
    private List<ProductItem> data;
    /**
     * Second item list, read from the products key. Every constructor path starts it as EmptyList.
     * Because equality and hashing skip it, two objects that differ only here compare equal and
     * share a hash code.
     */
    @SerializedName("products")
    private List<ProductItem> products;

    /**
     * The parameter check throws before any field is assigned when data is null, so a half-built
     * object is never returned. products is set to the empty list whatever data holds.
     */
    public ProductListData(List<ProductItem> data) {
        Intrinsics.checkNotNullParameter(data, "data");
        this.data = data;
        this.products = (List) EmptyList.INSTANCE;
    }

    /**
     * With mask 1, the data argument is ignored and EmptyList goes on to the one-argument
     * constructor, so passing null is allowed. With mask 0, the argument passes through unchanged,
     * and a null still fails the check there.
     */
    public ProductListData(List data, int defaultMask) {
        // Bit 0 of the mask selects an empty list as the default value.
        this((defaultMask & 1) != 0 ? (List) EmptyList.INSTANCE : data);
    }

    /**
     * Trace: this(null, 1) takes bit 0, so data becomes EmptyList.INSTANCE, and the next
     * constructor also sets products to it. Gson starts from this state before it writes the data
     * and products keys.
     */
    public ProductListData() {
        this(null, 1);
    }

    /**
     * Returns the held list itself, not a copy. When it is still the default EmptyList, mutating
     * calls on it throw UnsupportedOperationException, so callers that need to edit must copy
     * first.
     */
    public final List<ProductItem> getData() {
        return this.data;
    }

    /**
     * Same list-sharing rules as getData. This value never takes part in equals or hashCode.
     */
    public final List<ProductItem> getProducts() {
        return this.products;
    }

    /**
     * The identity test runs first. The type check and a null-safe comparison of data alone come
     * after it, and Intrinsics.areEqual treats two null lists as equal.
     */
    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof ProductListData) && Intrinsics.areEqual(this.data, ((ProductListData) obj).data);
        }
        return true;
    }

    /**
     * Kept in step with equals by hashing only data. A null list gives 0, while the default empty
     * list gives 1, which is List.hashCode of an empty list, so null and empty data hash
     * differently.
     */
    @Override // java.lang.Object
    public int hashCode() {
        List<ProductItem> list = this.data;
        if (list != null) {
            return list.hashCode();
        }
        return 0;
    }

    /**
     * Shows only the data list, so the contents of products never appear in log output built from
     * this method.
     */
    @Override // java.lang.Object
    public String toString() {
        StringBuilder sb = StringBuilderUtils.newBuilder("ProductListData(data=");
        sb.append(this.data);
        sb.append(")");
        return sb.toString();
    }

    /**
     * One product entry from the response. Strings and numbers come straight from their JSON keys,
     * while nested records use the classes below. Those nested fields may be null after parsing,
     * because construction starts most of them as null.
     */
    public static final class ProductItem {
        @SerializedName("app_id")
        private String appId;
        @SerializedName("bottom_explain")
        private BottomExplain bottomExplain;
        @SerializedName("button_explain")
        private ButtonExplain buttonExplain;
        @SerializedName("check_box")
        private CheckBoxInfo checkBox;
        @SerializedName("commodity_config")
        private CommodityConfig commodityConfig;
        /**
         * countdownFlag and countdownTime are plain numbers copied from JSON. With the defaults
         * applied, both start at 0.
         */
        @SerializedName("countdown_flag")
        private int countdownFlag;
        @SerializedName("countdown_time")
        private long countdownTime;
        @SerializedName("country_code")
        private String countryCode;
        @SerializedName("customize_desc")
        private String customizeDesc;
        @SerializedName("explain")
        private String explain;
        @SerializedName("explain_line")
        private boolean explainLine;
        @SerializedName("group_id")
        private String groupId;
        @SerializedName("group_name")
        private String groupName;
        @SerializedName("label_new_user")
        private String labelNewUser;
        @SerializedName("label_old_user")
        private String labelOldUser;
        @SerializedName("member_type")
        private int memberType;
        @SerializedName("mating_desc")
        private String matingDesc;
        @SerializedName("meidou_quantity")
        private long meidouQuantity;
        @SerializedName("outer_show_channel")
        private OuterShowChannel outerShowChannel;
        /**
         * The constructor fills this field from its actionType parameter, not from a parameter
         * named after pay_scene. Its default is -1, not 0, so code that tests for an unset value
         * must compare with -1.
         */
        @SerializedName("pay_scene")
        private int payScene;
        @SerializedName("platform")
        private int platform;
        @SerializedName("popup_keys")
        private List<String> popupKeys;
        /**
         * Defaults to -1 when bit 0x100000 is set, which the no-argument constructor always does.
         */
        @SerializedName("preferred")
        private int preferred;
        @SerializedName("price_delete_line_text")
        private String priceDeleteLineText;
        @SerializedName("price_show_text")
        private String priceShowText;
        @SerializedName("product_desc")
        private String productDesc;
        @SerializedName("product_id")
        private String productId;
        @SerializedName("product_name")
        private String productName;
        /**
         * Starts as null on every construction path. The class has no setter, so only Gson's
         * reflective filling from product_price gives it a value. Readers must handle null.
         */
        @SerializedName("product_price")
        private ProductPrice productPrice;
        @SerializedName("product_status")
        private int productStatus;
        @SerializedName("product_style")
        private int productStyle;
        @SerializedName("product_type")
        private int productType;
        @SerializedName("promote_product_price")
        private PromoteProductPrice promoteProductPrice;
        @SerializedName("promotion_authority")
        private PromotionAuthority promotionAuthority;
        @SerializedName("promotion_banner")
        private String promotionBanner;
        @SerializedName("promotions")
        private List<PromotionData> promotions;
        /**
         * Defaults to -1 through the sign bit of defaultMask, so an entry without a quantity key
         * reports -1 rather than 0.
         */
        @SerializedName("quantity")
        private int quantity;
        @SerializedName("sub_period")
        private int subPeriod;
        @SerializedName("sub_period_duration")
        private int subPeriodDuration;
        @SerializedName("third_group_id")
        private String thirdGroupId;
        @SerializedName("third_product_id")
        private String thirdProductId;
        @SerializedName("title")
        private String title;

        /**
         * Each set bit of defaultMask, or of extraDefaultMask for the later fields, replaces one
         * argument with a fixed default. Strings then pass a Kotlin null check, as do the
         * checkbox, the commodity config and the popup key list. The price, promotion, explain,
         * channel and authority records start as null here.
         */
        public ProductItem(String productId, String appId, int platform, String countryCode, int productType, int productStyle, int subPeriod, int subPeriodDuration, String thirdProductId, String groupId, String thirdGroupId, String productName, String productDesc, String labelOldUser, String labelNewUser, String customizeDesc, String promotionBanner, String matingDesc, String group_name, int productStatus, int preferred, int memberType, int countDownFlag, long countDownTime, String priceShowText, String priceDeleteLineText, ProductPrice price, int actionType, String title, String explain, boolean explainLine, int quantity, PromoteProductPrice promoteProductPrice, List promotions, ButtonExplain buttonExplain, BottomExplain bottomExplain, CheckBoxInfo checkBox, long meidouQuantity, CommodityConfig commodityConfig, OuterShowChannel outerShowChannel, List popupKeys, PromotionAuthority promotionAuthority, int defaultMask, int extraDefaultMask) {
            // A set bit in the masks selects the field's default value.
            String productIdValue = (defaultMask & 1) != 0 ? "" : productId;
            String appIdValue = (defaultMask & 2) != 0 ? "" : appId;
            // Primitive parameters are overwritten in place because they need a default but no
            // null check. Bit 0x4 zeroes platform, and bits 0x10 and 0x20 zero productType and
            // productStyle.
            if ((defaultMask & 4) != 0) {
                platform = 0;
            }
            String countryCodeValue = (defaultMask & 8) != 0 ? "" : countryCode;
            if ((defaultMask & 0x10) != 0) {
                productType = 0;
            }
            if ((defaultMask & 0x20) != 0) {
                productStyle = 0;
            }
            // Bits 0x40 and 0x80, for subPeriod and subPeriodDuration, are applied further down,
            // after the null checks. Ints cannot be null, so that order changes nothing.
            String thirdProductIdValue = (defaultMask & 0x100) != 0 ? "" : thirdProductId;
            String groupIdValue = (defaultMask & 0x200) != 0 ? "" : groupId;
            String thirdGroupIdValue = (defaultMask & 0x400) != 0 ? "" : thirdGroupId;
            String productNameValue = (defaultMask & 0x800) != 0 ? "" : productName;
            String productDescValue = (defaultMask & 0x1000) != 0 ? "" : productDesc;
            String labelOldUserValue = (defaultMask & 0x2000) != 0 ? "" : labelOldUser;
            String labelNewUserValue = (defaultMask & 0x4000) != 0 ? "" : labelNewUser;
            String customizeDescValue = (defaultMask & 0x8000) != 0 ? "" : customizeDesc;
            String promotionBannerValue = (defaultMask & 0x10000) != 0 ? "" : promotionBanner;
            String matingDescValue = (defaultMask & 0x20000) != 0 ? "" : matingDesc;
            String groupNameValue = (defaultMask & 0x40000) != 0 ? "" : group_name;
            String priceShowTextValue = (defaultMask & 0x1000000) != 0 ? "" : priceShowText;
            String priceDeleteLineTextValue = (defaultMask & 0x2000000) != 0 ? "" : priceDeleteLineText;
            String titleValue = (defaultMask & 0x10000000) != 0 ? "" : title;
            String explainValue = (defaultMask & 0x20000000) != 0 ? "" : explain;
            // 0x80000000 is the int sign bit, so any negative mask sets it. For example, the -1
            // from the no-argument constructor gives quantity -1.
            if ((defaultMask & 0x80000000) != 0) {
                quantity = -1;
            }
            // The default CheckBoxInfo and CommodityConfig use all-bits masks, 127 and 31, so they
            // match what their own no-argument constructors produce. Each ProductItem gets fresh
            // instances, so they are not shared between items.
            CheckBoxInfo checkBoxValue = (extraDefaultMask & 0x10) != 0 ? new CheckBoxInfo(false, false, null, null, false, null, 0, 127) : checkBox;
            CommodityConfig commodityConfigValue = (extraDefaultMask & 0x40) != 0 ? new CommodityConfig(0, 0, 0, 0, 0, 31) : commodityConfig;
            // The default popupKeys is the shared, immutable EmptyList.INSTANCE, so adding to it
            // throws. Replace the list rather than mutating it.
            List<String> popupKeysValue = (extraDefaultMask & 0x100) != 0 ? (List) EmptyList.INSTANCE : popupKeys;
            // Each check throws when its value is null, with a message naming the JSON key. A
            // caller passing null must therefore also set the matching mask bit; for example, a
            // null productId with bit 0x1 clear fails here.
            Intrinsics.checkNotNullParameter(productIdValue, "product_id");
            Intrinsics.checkNotNullParameter(appIdValue, "app_id");
            Intrinsics.checkNotNullParameter(countryCodeValue, "country_code");
            Intrinsics.checkNotNullParameter(thirdProductIdValue, "third_product_id");
            Intrinsics.checkNotNullParameter(groupIdValue, "group_id");
            Intrinsics.checkNotNullParameter(thirdGroupIdValue, "third_group_id");
            Intrinsics.checkNotNullParameter(productNameValue, "product_name");
            Intrinsics.checkNotNullParameter(productDescValue, "product_desc");
            Intrinsics.checkNotNullParameter(labelOldUserValue, "label_old_user");
            Intrinsics.checkNotNullParameter(labelNewUserValue, "label_new_user");
            Intrinsics.checkNotNullParameter(customizeDescValue, "customize_desc");
            Intrinsics.checkNotNullParameter(promotionBannerValue, "promotion_banner");
            Intrinsics.checkNotNullParameter(matingDescValue, "mating_desc");
            Intrinsics.checkNotNullParameter(groupNameValue, "group_name");
            Intrinsics.checkNotNullParameter(priceShowTextValue, "price_show_text");
            Intrinsics.checkNotNullParameter(priceDeleteLineTextValue, "price_delete_line_text");
            Intrinsics.checkNotNullParameter(titleValue, "title");
            Intrinsics.checkNotNullParameter(explainValue, "explain");
            Intrinsics.checkNotNullParameter(checkBoxValue, "check_box");
            Intrinsics.checkNotNullParameter(commodityConfigValue, "commodity_config");
            Intrinsics.checkNotNullParameter(popupKeysValue, "popup_keys");
            // The remaining defaults: preferred and payScene fall back to -1, explainLine to
            // false, and the other numbers to 0.
            int subPeriodValue = (defaultMask & 0x40) != 0 ? 0 : subPeriod;
            int subPeriodDurationValue = (defaultMask & 0x80) != 0 ? 0 : subPeriodDuration;
            int productStatusValue = (defaultMask & 0x80000) != 0 ? 0 : productStatus;
            int preferredValue = (defaultMask & 0x100000) != 0 ? -1 : preferred;
            int memberTypeValue = (defaultMask & 0x200000) != 0 ? 0 : memberType;
            int countdownFlagValue = (defaultMask & 0x400000) != 0 ? 0 : countDownFlag;
            long countdownTimeValue = (defaultMask & 0x800000) != 0 ? 0L : countDownTime;
            // Bit 0x8000000 swaps actionType for -1, and the result becomes payScene.
            int paySceneValue = (defaultMask & 0x8000000) != 0 ? -1 : actionType;
            boolean explainLineValue = (defaultMask & 0x40000000) != 0 ? false : explainLine;
            long meidouQuantityValue = (extraDefaultMask & 0x20) != 0 ? 0L : meidouQuantity;
            // Fields are assigned only after every null check has passed, so a failing check
            // leaves no partly built ProductItem reachable.
            this.productId = productIdValue;
            this.appId = appIdValue;
            this.platform = platform;
            this.countryCode = countryCodeValue;
            this.productType = productType;
            this.productStyle = productStyle;
            this.subPeriod = subPeriodValue;
            this.subPeriodDuration = subPeriodDurationValue;
            this.thirdProductId = thirdProductIdValue;
            this.groupId = groupIdValue;
            this.thirdGroupId = thirdGroupIdValue;
            this.productName = productNameValue;
            this.productDesc = productDescValue;
            this.labelOldUser = labelOldUserValue;
            this.labelNewUser = labelNewUserValue;
            this.customizeDesc = customizeDescValue;
            this.promotionBanner = promotionBannerValue;
            this.matingDesc = matingDescValue;
            this.groupName = groupNameValue;
            this.productStatus = productStatusValue;
            this.preferred = preferredValue;
            this.memberType = memberTypeValue;
            this.countdownFlag = countdownFlagValue;
            this.countdownTime = countdownTimeValue;
            this.priceShowText = priceShowTextValue;
            this.priceDeleteLineText = priceDeleteLineTextValue;
            // This field and the other nested records set to null below are left for Gson to fill
            // from JSON. Their getters can return null.
            this.productPrice = null;
            this.payScene = paySceneValue;
            this.title = titleValue;
            this.explain = explainValue;
            this.explainLine = explainLineValue;
            this.quantity = quantity;
            this.promoteProductPrice = null;
            this.promotions = null;
            this.buttonExplain = null;
            this.bottomExplain = null;
            this.checkBox = checkBoxValue;
            this.meidouQuantity = meidouQuantityValue;
            this.commodityConfig = commodityConfigValue;
            this.outerShowChannel = null;
            this.popupKeys = popupKeysValue;
            this.promotionAuthority = null;
        }

        /**
         * Trace: a defaultMask of -1 sets every bit, so all strings become empty and platform,
         * type, style, both periods, status, memberType and the countdown values become 0.
         * preferred, payScene and quantity become -1, and explainLine false. 1023 is 0x3FF and
         * covers bits 0x10, 0x20, 0x40 and 0x100, giving a default CheckBoxInfo, meidouQuantity 0,
         * a default CommodityConfig and an empty popupKeys list, so no check sees null.
         */
        public ProductItem() {
            this(null, null, 0, null, 0, 0, 0, 0, null, null, null, null, null, null, null, null, null, null, null, 0, 0, 0, 0, 0L, null, null, null, 0, null, null, false, 0, null, null, null, null, null, 0L, null, null, null, null, -1, 1023);
        }

        /**
         * Null unless the JSON supplied promotions, since construction leaves it null.
         */
        public final List<PromotionData> getPromotions() {
            return this.promotions;
        }

        /**
         * Returns -1 when quantity kept its default.
         */
        public final int getQuantity() {
            return this.quantity;
        }

        public final int getSubPeriod() {
            return this.subPeriod;
        }

        public final int getSubPeriodDuration() {
            return this.subPeriodDuration;
        }

        public final String getThirdProductId() {
            return this.thirdProductId;
        }

        public final String getTitle() {
            return this.title;
        }

        public final BottomExplain getBottomExplain() {
            return this.bottomExplain;
        }

        public final ButtonExplain getButtonExplain() {
            return this.buttonExplain;
        }

        /**
         * Non-null after construction, though Gson may replace it with a parsed object, or with
         * null if the JSON carries check_box as null.
         */
        public final CheckBoxInfo getCheckBox() {
            return this.checkBox;
        }

        /**
         * Starts as an all-zero CommodityConfig instead of null.
         */
        public final CommodityConfig getCommodityConfig() {
            return this.commodityConfig;
        }

        public final int getCountdownFlag() {
            return this.countdownFlag;
        }

        /**
         * Compares every field. Strings and nested records go through the null-safe
         * Intrinsics.areEqual, which calls their content-based equals, and primitives use ==. The
         * && chain stops at the first mismatch. Add any new field here, to hashCode and to
         * toString together, or equal objects could hash differently.
         */
        @Override // java.lang.Object
        public boolean equals(Object obj) {
            if (this != obj) {
                return (obj instanceof ProductItem) && Intrinsics.areEqual(this.productId, ((ProductItem) obj).productId) && Intrinsics.areEqual(this.appId, ((ProductItem) obj).appId) && this.platform == ((ProductItem) obj).platform && Intrinsics.areEqual(this.countryCode, ((ProductItem) obj).countryCode) && this.productType == ((ProductItem) obj).productType && this.productStyle == ((ProductItem) obj).productStyle && this.subPeriod == ((ProductItem) obj).subPeriod && this.subPeriodDuration == ((ProductItem) obj).subPeriodDuration && Intrinsics.areEqual(this.thirdProductId, ((ProductItem) obj).thirdProductId) && Intrinsics.areEqual(this.groupId, ((ProductItem) obj).groupId) && Intrinsics.areEqual(this.thirdGroupId, ((ProductItem) obj).thirdGroupId) && Intrinsics.areEqual(this.productName, ((ProductItem) obj).productName) && Intrinsics.areEqual(this.productDesc, ((ProductItem) obj).productDesc) && Intrinsics.areEqual(this.labelOldUser, ((ProductItem) obj).labelOldUser) && Intrinsics.areEqual(this.labelNewUser, ((ProductItem) obj).labelNewUser) && Intrinsics.areEqual(this.customizeDesc, ((ProductItem) obj).customizeDesc) && Intrinsics.areEqual(this.promotionBanner, ((ProductItem) obj).promotionBanner) && Intrinsics.areEqual(this.matingDesc, ((ProductItem) obj).matingDesc) && Intrinsics.areEqual(this.groupName, ((ProductItem) obj).groupName) && this.productStatus == ((ProductItem) obj).productStatus && this.preferred == ((ProductItem) obj).preferred && this.memberType == ((ProductItem) obj).memberType && this.countdownFlag == ((ProductItem) obj).countdownFlag && this.countdownTime == ((ProductItem) obj).countdownTime && Intrinsics.areEqual(this.priceShowText, ((ProductItem) obj).priceShowText) && Intrinsics.areEqual(this.priceDeleteLineText, ((ProductItem) obj).priceDeleteLineText) && Intrinsics.areEqual(this.productPrice, ((ProductItem) obj).productPrice) && this.payScene == ((ProductItem) obj).payScene && Intrinsics.areEqual(this.title, ((ProductItem) obj).title) && Intrinsics.areEqual(this.explain, ((ProductItem) obj).explain) && this.explainLine == ((ProductItem) obj).explainLine && this.quantity == ((ProductItem) obj).quantity && Intrinsics.areEqual(this.promoteProductPrice, ((ProductItem) obj).promoteProductPrice) && Intrinsics.areEqual(this.promotions, ((ProductItem) obj).promotions) && Intrinsics.areEqual(this.buttonExplain, ((ProductItem) obj).buttonExplain) && Intrinsics.areEqual(this.bottomExplain, ((ProductItem) obj).bottomExplain) && Intrinsics.areEqual(this.checkBox, ((ProductItem) obj).checkBox) && this.meidouQuantity == ((ProductItem) obj).meidouQuantity && Intrinsics.areEqual(this.commodityConfig, ((ProductItem) obj).commodityConfig) && Intrinsics.areEqual(this.outerShowChannel, ((ProductItem) obj).outerShowChannel) && Intrinsics.areEqual(this.popupKeys, ((ProductItem) obj).popupKeys) && Intrinsics.areEqual(this.promotionAuthority, ((ProductItem) obj).promotionAuthority);
            }
            return true;
        }

        public final long getCountdownTime() {
            return this.countdownTime;
        }

        public final String getExplain() {
            return this.explain;
        }

        public final boolean getExplainLine() {
            return this.explainLine;
        }

        /**
         * Uses the usual multiply-by-31 fold in the same field order as equals. A null reference
         * counts as 0, a boolean as 1 or 0, and a long as Long.hashCode, the upper and lower
         * 32-bit halves XORed. Int overflow wraps silently and is harmless here. Example: a null
         * productId contributes 0, so the fold starts from 0*31 = 0 before appId is added.
         */
        @Override // java.lang.Object
        public int hashCode() {
            String productId = this.productId;
            int result = (productId != null ? productId.hashCode() : 0) * 31;
            String appId = this.appId;
            result = ((result + (appId != null ? appId.hashCode() : 0)) * 31 + this.platform) * 31;
            String countryCode = this.countryCode;
            result = (((((result + (countryCode != null ? countryCode.hashCode() : 0)) * 31 + this.productType) * 31 + this.productStyle) * 31 + this.subPeriod) * 31 + this.subPeriodDuration) * 31;
            String thirdProductId = this.thirdProductId;
            result = (result + (thirdProductId != null ? thirdProductId.hashCode() : 0)) * 31;
            String groupId = this.groupId;
            result = (result + (groupId != null ? groupId.hashCode() : 0)) * 31;
            String thirdGroupId = this.thirdGroupId;
            result = (result + (thirdGroupId != null ? thirdGroupId.hashCode() : 0)) * 31;
            String productName = this.productName;
            result = (result + (productName != null ? productName.hashCode() : 0)) * 31;
            String productDesc = this.productDesc;
            result = (result + (productDesc != null ? productDesc.hashCode() : 0)) * 31;
            String labelOldUser = this.labelOldUser;
            result = (result + (labelOldUser != null ? labelOldUser.hashCode() : 0)) * 31;
            String labelNewUser = this.labelNewUser;
            result = (result + (labelNewUser != null ? labelNewUser.hashCode() : 0)) * 31;
            String customizeDesc = this.customizeDesc;
            result = (result + (customizeDesc != null ? customizeDesc.hashCode() : 0)) * 31;
            String promotionBanner = this.promotionBanner;
            result = (result + (promotionBanner != null ? promotionBanner.hashCode() : 0)) * 31;
            String matingDesc = this.matingDesc;
            result = (result + (matingDesc != null ? matingDesc.hashCode() : 0)) * 31;
            String groupName = this.groupName;
            // This step folds groupName and then five numbers in a row. countdownTime uses
            // Long.hashCode, so a value below 2^32 and not negative adds itself unchanged.
            result = ((((((result + (groupName != null ? groupName.hashCode() : 0)) * 31 + this.productStatus) * 31 + this.preferred) * 31 + this.memberType) * 31 + this.countdownFlag) * 31 + Long.hashCode(this.countdownTime)) * 31;
            String priceShowText = this.priceShowText;
            result = (result + (priceShowText != null ? priceShowText.hashCode() : 0)) * 31;
            String priceDeleteLineText = this.priceDeleteLineText;
            result = (result + (priceDeleteLineText != null ? priceDeleteLineText.hashCode() : 0)) * 31;
            ProductPrice productPrice = this.productPrice;
            result = ((result + (productPrice != null ? productPrice.hashCode() : 0)) * 31 + this.payScene) * 31;
            String title = this.title;
            result = (result + (title != null ? title.hashCode() : 0)) * 31;
            String explain = this.explain;
            result = (result + (explain != null ? explain.hashCode() : 0)) * 31;
            // A boolean has no hashCode term of its own here, so it is mapped to 1 or 0 by hand,
            // as in the other classes.
            int explainLineHash = this.explainLine ? 1 : 0;
            result = ((result + explainLineHash) * 31 + this.quantity) * 31;
            PromoteProductPrice promoteProductPrice = this.promoteProductPrice;
            result = (result + (promoteProductPrice != null ? promoteProductPrice.hashCode() : 0)) * 31;
            List<PromotionData> promotions = this.promotions;
            result = (result + (promotions != null ? promotions.hashCode() : 0)) * 31;
            ButtonExplain buttonExplain = this.buttonExplain;
            result = (result + (buttonExplain != null ? buttonExplain.hashCode() : 0)) * 31;
            BottomExplain bottomExplain = this.bottomExplain;
            result = (result + (bottomExplain != null ? bottomExplain.hashCode() : 0)) * 31;
            CheckBoxInfo checkBox = this.checkBox;
            result = ((result + (checkBox != null ? checkBox.hashCode() : 0)) * 31 + Long.hashCode(this.meidouQuantity)) * 31;
            CommodityConfig commodityConfig = this.commodityConfig;
            result = (result + (commodityConfig != null ? commodityConfig.hashCode() : 0)) * 31;
            OuterShowChannel outerShowChannel = this.outerShowChannel;
            result = (result + (outerShowChannel != null ? outerShowChannel.hashCode() : 0)) * 31;
            List<String> popupKeys = this.popupKeys;
            result = (result + (popupKeys != null ? popupKeys.hashCode() : 0)) * 31;
            PromotionAuthority promotionAuthority = this.promotionAuthority;
            return result + (promotionAuthority != null ? promotionAuthority.hashCode() : 0);
        }

        public final String getGroupId() {
            return this.groupId;
        }

        public final String getMatingDesc() {
            return this.matingDesc;
        }

        /**
         * Null unless the JSON supplied outer_show_channel.
         */
        public final OuterShowChannel getOuterShowChannel() {
            return this.outerShowChannel;
        }

        /**
         * Returns -1 for the default, as set from bit 0x8000000 of the mask.
         */
        public final int getPayScene() {
            return this.payScene;
        }

        public final int getPlatform() {
            return this.platform;
        }

        /**
         * Non-null after construction. It may be the immutable default empty list.
         */
        public final List<String> getPopupKeys() {
            return this.popupKeys;
        }

        /**
         * Returns -1 when the default was applied.
         */
        public final int getPreferred() {
            return this.preferred;
        }

        public final String getPriceDeleteLineText() {
            return this.priceDeleteLineText;
        }

        public final String getPriceShowText() {
            return this.priceShowText;
        }

        public final String getProductDesc() {
            return this.productDesc;
        }

        public final String getProductId() {
            return this.productId;
        }

        public final String getProductName() {
            return this.productName;
        }

        /**
         * Lists every field, using its JSON key as the label and ListData as the prefix rather
         * than the class name. Nested records print through their own toString, and null ones
         * print as null through StringBuilder.append.
         */
        @Override // java.lang.Object
        public String toString() {
            StringBuilder sb = StringBuilderUtils.newBuilder("ListData(product_id=");
            sb.append(this.productId);
            sb.append(", app_id=");
            sb.append(this.appId);
            sb.append(", platform=");
            sb.append(this.platform);
            sb.append(", country_code=");
            sb.append(this.countryCode);
            sb.append(", product_type=");
            sb.append(this.productType);
            sb.append(", product_style=");
            sb.append(this.productStyle);
            sb.append(", sub_period=");
            sb.append(this.subPeriod);
            sb.append(", sub_period_duration=");
            sb.append(this.subPeriodDuration);
            sb.append(", third_product_id=");
            sb.append(this.thirdProductId);
            sb.append(", group_id=");
            sb.append(this.groupId);
            sb.append(", third_group_id=");
            sb.append(this.thirdGroupId);
            sb.append(", product_name=");
            sb.append(this.productName);
            sb.append(", product_desc=");
            sb.append(this.productDesc);
            sb.append(", label_old_user=");
            sb.append(this.labelOldUser);
            sb.append(", label_new_user=");
            sb.append(this.labelNewUser);
            sb.append(", customize_desc=");
            sb.append(this.customizeDesc);
            sb.append(", promotion_banner=");
            sb.append(this.promotionBanner);
            sb.append(", mating_desc=");
            sb.append(this.matingDesc);
            sb.append(", group_name=");
            sb.append(this.groupName);
            sb.append(", product_status=");
            sb.append(this.productStatus);
            sb.append(", preferred=");
            sb.append(this.preferred);
            sb.append(", member_type=");
            sb.append(this.memberType);
            sb.append(", countdown_flag=");
            sb.append(this.countdownFlag);
            sb.append(", countdown_time=");
            sb.append(this.countdownTime);
            sb.append(", price_show_text=");
            sb.append(this.priceShowText);
            sb.append(", price_delete_line_text=");
            sb.append(this.priceDeleteLineText);
            sb.append(", product_price=");
            sb.append(this.productPrice);
            sb.append(", pay_scene=");
            sb.append(this.payScene);
            sb.append(", title=");
            sb.append(this.title);
            sb.append(", explain=");
            sb.append(this.explain);
            sb.append(", explain_line=");
            sb.append(this.explainLine);
            sb.append(", quantity=");
            sb.append(this.quantity);
            sb.append(", promote_product_price=");
            sb.append(this.promoteProductPrice);
            sb.append(", promotions=");
            sb.append(this.promotions);
            sb.append(", button_explain=");
            sb.append(this.buttonExplain);
            sb.append(", bottom_explain=");
            sb.append(this.bottomExplain);
            sb.append(", check_box=");
            sb.append(this.checkBox);
            sb.append(", meidou_quantity=");
            sb.append(this.meidouQuantity);
            sb.append(", commodity_config=");
            sb.append(this.commodityConfig);
            sb.append(", outer_show_channel=");
            sb.append(this.outerShowChannel);
            sb.append(", popup_keys=");
            sb.append(this.popupKeys);
            sb.append(", promotion_authority=");
            sb.append(this.promotionAuthority);
            sb.append(")");
            return sb.toString();
        }

        /**
         * Null unless Gson filled it from product_price.
         */
        public final ProductPrice getProductPrice() {
            return this.productPrice;
        }

        public final int getProductStyle() {
            return this.productStyle;
        }

        public final int getProductType() {
            return this.productType;
        }

        /**
         * Null unless the JSON supplied promote_product_price.
         */
        public final PromoteProductPrice getPromoteProductPrice() {
            return this.promoteProductPrice;
        }

        /**
         * Null unless the JSON supplied promotion_authority.
         */
        public final PromotionAuthority getPromotionAuthority() {
            return this.promotionAuthority;
        }

        public final String getPromotionBanner() {
            return this.promotionBanner;
        }
    }

    /**
     * Text plus an icon number read from bottom_explain. An object built here starts with empty
     * text and icon 0 until Gson overwrites them.
     */
    public static final class BottomExplain {
        @SerializedName("explain")
        private String explain;
        @SerializedName("icon")
        private int icon;

        public BottomExplain() {
            // The check is run on a constant empty string, so it cannot throw. explain therefore
            // always starts non-null.
            Intrinsics.checkNotNullParameter("", "explain");
            this.explain = "";
            this.icon = 0;
        }

        public final String getExplain() {
            return this.explain;
        }

        public final int getIcon() {
            return this.icon;
        }

        /**
         * Equal when both the explain text and the icon number match.
         */
        @Override // java.lang.Object
        public boolean equals(Object obj) {
            if (this != obj) {
                return (obj instanceof BottomExplain) && Intrinsics.areEqual(this.explain, ((BottomExplain) obj).explain) && this.icon == ((BottomExplain) obj).icon;
            }
            return true;
        }

        /**
         * Example: a null explain with icon 5 hashes to 0*31 + 5 = 5.
         */
        @Override // java.lang.Object
        public int hashCode() {
            String explain = this.explain;
            return ((explain != null ? explain.hashCode() : 0) * 31) + this.icon;
        }

        @Override // java.lang.Object
        public String toString() {
            StringBuilder sb = StringBuilderUtils.newBuilder("BottomExplain(explain=");
            sb.append(this.explain);
            sb.append(", icon=");
            return StringBuilderUtils.appendIntAndBuild(sb, this.icon, ")");
        }
    }

    /**
     * Main and extra button text from button_explain. Both start empty.
     */
    public static final class ButtonExplain {
        @SerializedName("extra_explain")
        private String extraExplain;
        @SerializedName("main_explain")
        private String mainExplain;

        public ButtonExplain() {
            Intrinsics.checkNotNullParameter("", "main_explain");
            Intrinsics.checkNotNullParameter("", "extra_explain");
            this.mainExplain = "";
            this.extraExplain = "";
        }

        public final String getExtraExplain() {
            return this.extraExplain;
        }

        public final String getMainExplain() {
            return this.mainExplain;
        }

        /**
         * Compares main and then extra text, each with null-safe equality.
         */
        @Override // java.lang.Object
        public boolean equals(Object obj) {
            if (this != obj) {
                return (obj instanceof ButtonExplain) && Intrinsics.areEqual(this.mainExplain, ((ButtonExplain) obj).mainExplain) && Intrinsics.areEqual(this.extraExplain, ((ButtonExplain) obj).extraExplain);
            }
            return true;
        }

        /**
         * Order matters: main is multiplied by 31 before extra is added, so swapping the two texts
         * changes the hash.
         */
        @Override // java.lang.Object
        public int hashCode() {
            String mainExplain = this.mainExplain;
            int result = (mainExplain != null ? mainExplain.hashCode() : 0) * 31;
            String extraExplain = this.extraExplain;
            return result + (extraExplain != null ? extraExplain.hashCode() : 0);
        }

        @Override // java.lang.Object
        public String toString() {
            StringBuilder sb = StringBuilderUtils.newBuilder("ButtonExplain(main_explain=");
            sb.append(this.mainExplain);
            sb.append(", extra_explain=");
            return StringBuilderUtils.appendStringAndBuild(sb, this.extraExplain, ")");
        }
    }

    /**
     * Settings for a checkbox shown with a product. It has three flags, three strings and an int
     * protocol type.
     */
    public static final class CheckBoxInfo {
        @SerializedName("check_tips")
        private String checkTips;
        @SerializedName("explain")
        private String explain;
        @SerializedName("link_words")
        private String linkWords;
        @SerializedName("must_check")
        private boolean mustCheck;
        @SerializedName("protocol_type")
        private int protocolType;
        @SerializedName("question_mark_flag")
        private boolean questionMarkFlag;
        @SerializedName("show_flag")
        private boolean showFlag;

        /**
         * Mask bits: 1 sets showFlag false, 2 sets mustCheck true, 4, 8 and 0x20 empty the
         * explain, linkWords and checkTips strings, 0x10 sets questionMarkFlag false, and 0x40
         * sets protocolType 0. The strings are checked only after the defaults are applied, so a
         * null string is accepted only when its bit is set.
         */
        public CheckBoxInfo(boolean showFlag, boolean mustCheck, String explain, String linkWords, boolean questionMarkFlag, String checkTips, int protocolType, int defaultMask) {
            // A set bit in the mask selects the field's default value.
            String explainValue = (defaultMask & 4) != 0 ? "" : explain;
            String linkWordsValue = (defaultMask & 8) != 0 ? "" : linkWords;
            String checkTipsValue = (defaultMask & 0x20) != 0 ? "" : checkTips;
            StringBuilderUtils.checkParametersNotNull(explainValue, "explain", linkWordsValue, "link_words", checkTipsValue, "check_tips");
            // mustCheck is the one flag whose default is true, so a default-built CheckBoxInfo
            // reports getMustCheck() as true.
            boolean mustCheckValue = (defaultMask & 2) != 0 ? true : mustCheck;
            boolean questionMarkFlagValue = (defaultMask & 0x10) != 0 ? false : questionMarkFlag;
            // The test is written the other way round, with == 0 picking the argument. The result
            // matches the other lines: a set bit gives 0.
            int protocolTypeValue = (defaultMask & 0x40) == 0 ? protocolType : 0;
            this.showFlag = (defaultMask & 1) != 0 ? false : showFlag;
            this.mustCheck = mustCheckValue;
            this.explain = explainValue;
            this.linkWords = linkWordsValue;
            this.questionMarkFlag = questionMarkFlagValue;
            this.checkTips = checkTipsValue;
            this.protocolType = protocolTypeValue;
        }

        /**
         * 127 sets all seven bits, so every argument is ignored. The result has showFlag false,
         * mustCheck true, empty strings, questionMarkFlag false and protocolType 0.
         */
        public CheckBoxInfo() {
            this(false, false, null, null, false, null, 0, 127);
        }

        public final String getCheckTips() {
            return this.checkTips;
        }

        public final String getExplain() {
            return this.explain;
        }

        public final String getLinkWords() {
            return this.linkWords;
        }

        public final boolean getMustCheck() {
            return this.mustCheck;
        }

        public final int getProtocolType() {
            return this.protocolType;
        }

        /**
         * Compares all seven fields. The booleans and the protocol type use ==, and the strings
         * use null-safe equality.
         */
        @Override // java.lang.Object
        public boolean equals(Object obj) {
            if (this != obj) {
                return (obj instanceof CheckBoxInfo) && this.showFlag == ((CheckBoxInfo) obj).showFlag && this.mustCheck == ((CheckBoxInfo) obj).mustCheck && Intrinsics.areEqual(this.explain, ((CheckBoxInfo) obj).explain) && Intrinsics.areEqual(this.linkWords, ((CheckBoxInfo) obj).linkWords) && this.questionMarkFlag == ((CheckBoxInfo) obj).questionMarkFlag && Intrinsics.areEqual(this.checkTips, ((CheckBoxInfo) obj).checkTips) && this.protocolType == ((CheckBoxInfo) obj).protocolType;
            }
            return true;
        }

        public final boolean getQuestionMarkFlag() {
            return this.questionMarkFlag;
        }

        public final boolean getShowFlag() {
            return this.showFlag;
        }

        /**
         * The booleans count as 1 or 0 in the same fold as the strings. Keep the order in step
         * with equals when adding a field.
         */
        @Override // java.lang.Object
        public int hashCode() {
            int result = (this.showFlag ? 1 : 0) * 31;
            result = (result + (this.mustCheck ? 1 : 0)) * 31;
            String explain = this.explain;
            result = (result + (explain != null ? explain.hashCode() : 0)) * 31;
            String linkWords = this.linkWords;
            result = (result + (linkWords != null ? linkWords.hashCode() : 0)) * 31;
            result = (result + (this.questionMarkFlag ? 1 : 0)) * 31;
            String checkTips = this.checkTips;
            return (result + (checkTips != null ? checkTips.hashCode() : 0)) * 31 + this.protocolType;
        }

        @Override // java.lang.Object
        public String toString() {
            StringBuilder sb = StringBuilderUtils.newBuilder("CheckBoxInfo(show_flag=");
            sb.append(this.showFlag);
            sb.append(", must_check=");
            sb.append(this.mustCheck);
            sb.append(", explain=");
            sb.append(this.explain);
            sb.append(", link_words=");
            sb.append(this.linkWords);
            sb.append(", question_mark_flag=");
            sb.append(this.questionMarkFlag);
            sb.append(", check_tips=");
            sb.append(this.checkTips);
            sb.append(", protocol_type=");
            return StringBuilderUtils.appendIntAndBuild(sb, this.protocolType, ")");
        }
    }

    /**
     * Five int settings read from commodity_config. All of them start at 0.
     */
    public static final class CommodityConfig {
        @SerializedName("count")
        private int count;
        @SerializedName("duration")
        private int duration;
        @SerializedName("limit_type")
        private int limitType;
        @SerializedName("period")
        private int period;
        @SerializedName("unit")
        private int unit;

        /**
         * Mask bits 1, 2, 4, 8 and 16 zero count, unit, limitType, duration and period in that
         * order. A mask of 0 keeps every argument.
         */
        public CommodityConfig(int count, int unit, int limitType, int duration, int period, int defaultMask) {
            // A set bit in the mask selects 0 for that field.
            this.count = (defaultMask & 1) != 0 ? 0 : count;
            this.unit = (defaultMask & 2) != 0 ? 0 : unit;
            this.limitType = (defaultMask & 4) != 0 ? 0 : limitType;
            this.duration = (defaultMask & 8) != 0 ? 0 : duration;
            this.period = (defaultMask & 16) != 0 ? 0 : period;
        }

        /**
         * 31 is binary 11111, which sets all five bits, so every field is 0 whatever the arguments
         * are.
         */
        public CommodityConfig() {
            this(0, 0, 0, 0, 0, 31);
        }

        public final int getCount() {
            return this.count;
        }

        @Override // java.lang.Object
        public boolean equals(Object obj) {
            if (this != obj) {
                return (obj instanceof CommodityConfig) && this.count == ((CommodityConfig) obj).count && this.unit == ((CommodityConfig) obj).unit && this.limitType == ((CommodityConfig) obj).limitType && this.duration == ((CommodityConfig) obj).duration && this.period == ((CommodityConfig) obj).period;
            }
            return true;
        }

        /**
         * Example: count 2 and unit 1, with the rest 0. The fold gives 62+1 = 63, then 63*31 =
         * 1953, then 1953*31 = 60543, then 60543*31 = 1876833.
         */
        @Override // java.lang.Object
        public int hashCode() {
            return (((((((this.count * 31) + this.unit) * 31) + this.limitType) * 31) + this.duration) * 31) + this.period;
        }

        @Override // java.lang.Object
        public String toString() {
            StringBuilder sb = StringBuilderUtils.newBuilder("CommodityConfig(count=");
            sb.append(this.count);
            sb.append(", unit=");
            sb.append(this.unit);
            sb.append(", limit_type=");
            sb.append(this.limitType);
            sb.append(", duration=");
            sb.append(this.duration);
            sb.append(", period=");
            return StringBuilderUtils.appendIntAndBuild(sb, this.period, ")");
        }
    }

    /**
     * Three channel strings from outer_show_channel. All of them start empty.
     */
    public static final class OuterShowChannel {
        @SerializedName("channel_name")
        private String channelName;
        @SerializedName("marketing_tip")
        private String marketingTip;
        @SerializedName("pay_channel")
        private String payChannel;

        public OuterShowChannel() {
            StringBuilderUtils.checkParametersNotNull("", "pay_channel", "", "marketing_tip", "", "channel_name");
            this.payChannel = "";
            this.marketingTip = "";
            this.channelName = "";
        }

        public final String getChannelName() {
            return this.channelName;
        }

        public final String getMarketingTip() {
            return this.marketingTip;
        }

        public final String getPayChannel() {
            return this.payChannel;
        }

        /**
         * Compares payChannel, marketingTip and channelName in order with null-safe equality.
         */
        @Override // java.lang.Object
        public boolean equals(Object obj) {
            if (this != obj) {
                return (obj instanceof OuterShowChannel) && Intrinsics.areEqual(this.payChannel, ((OuterShowChannel) obj).payChannel) && Intrinsics.areEqual(this.marketingTip, ((OuterShowChannel) obj).marketingTip) && Intrinsics.areEqual(this.channelName, ((OuterShowChannel) obj).channelName);
            }
            return true;
        }

        /**
         * Same order as equals. A null string adds 0 at its step.
         */
        @Override // java.lang.Object
        public int hashCode() {
            String payChannel = this.payChannel;
            int result = (payChannel != null ? payChannel.hashCode() : 0) * 31;
            String marketingTip = this.marketingTip;
            result = (result + (marketingTip != null ? marketingTip.hashCode() : 0)) * 31;
            String channelName = this.channelName;
            return result + (channelName != null ? channelName.hashCode() : 0);
        }

        @Override // java.lang.Object
        public String toString() {
            StringBuilder sb = StringBuilderUtils.newBuilder("OuterShowChannel(pay_channel=");
            sb.append(this.payChannel);
            sb.append(", marketing_tip=");
            sb.append(this.marketingTip);
            sb.append(", channel_name=");
            return StringBuilderUtils.appendStringAndBuild(sb, this.channelName, ")");
        }
    }

    /**
     * Price record from product_price. It holds two long amounts and two strings for the money
     * unit and symbol, starting at 0 and empty.
     */
    public static final class ProductPrice {
        @SerializedName("money_symbol")
        private String moneySymbol;
        @SerializedName("money_unit")
        private String moneyUnit;
        @SerializedName("original_price")
        private long originalPrice;
        @SerializedName("price")
        private long price;

        public ProductPrice() {
            Intrinsics.checkNotNullParameter("", "money_unit");
            Intrinsics.checkNotNullParameter("", "money_symbol");
            this.price = 0L;
            this.originalPrice = 0L;
            this.moneyUnit = "";
            this.moneySymbol = "";
        }

        public final String getMoneySymbol() {
            return this.moneySymbol;
        }

        public final long getPrice() {
            return this.price;
        }

        /**
         * Compares the two longs first and then the strings. The instanceof check means a
         * PromoteProductPrice with the same values is never equal to this type.
         */
        @Override // java.lang.Object
        public boolean equals(Object obj) {
            if (this != obj) {
                return (obj instanceof ProductPrice) && this.price == ((ProductPrice) obj).price && this.originalPrice == ((ProductPrice) obj).originalPrice && Intrinsics.areEqual(this.moneyUnit, ((ProductPrice) obj).moneyUnit) && Intrinsics.areEqual(this.moneySymbol, ((ProductPrice) obj).moneySymbol);
            }
            return true;
        }

        /**
         * Example: price 1990 and originalPrice 0 both hash to themselves as longs under 2^32. So
         * (1990*31 + 0)*31 = 1912390, before moneyUnit and moneySymbol are folded in.
         */
        @Override // java.lang.Object
        public int hashCode() {
            int result = (Long.hashCode(this.price) * 31 + Long.hashCode(this.originalPrice)) * 31;
            String moneyUnit = this.moneyUnit;
            result = (result + (moneyUnit != null ? moneyUnit.hashCode() : 0)) * 31;
            String moneySymbol = this.moneySymbol;
            return result + (moneySymbol != null ? moneySymbol.hashCode() : 0);
        }

        @Override // java.lang.Object
        public String toString() {
            StringBuilder sb = StringBuilderUtils.newBuilder("ProductPrice(price=");
            sb.append(this.price);
            sb.append(", original_price=");
            sb.append(this.originalPrice);
            sb.append(", money_unit=");
            sb.append(this.moneyUnit);
            sb.append(", money_symbol=");
            return StringBuilderUtils.appendStringAndBuild(sb, this.moneySymbol, ")");
        }
    }

    /**
     * Same shape as ProductPrice but read from promote_product_price. It is a separate type, so
     * objects of the two types never compare equal.
     */
    public static final class PromoteProductPrice {
        @SerializedName("money_symbol")
        private String moneySymbol;
        @SerializedName("money_unit")
        private String moneyUnit;
        @SerializedName("original_price")
        private long originalPrice;
        @SerializedName("price")
        private long price;

        public PromoteProductPrice() {
            Intrinsics.checkNotNullParameter("", "money_unit");
            Intrinsics.checkNotNullParameter("", "money_symbol");
            this.price = 0L;
            this.originalPrice = 0L;
            this.moneyUnit = "";
            this.moneySymbol = "";
        }

        public final long getPrice() {
            return this.price;
        }

        @Override // java.lang.Object
        public boolean equals(Object obj) {
            if (this != obj) {
                return (obj instanceof PromoteProductPrice) && this.price == ((PromoteProductPrice) obj).price && this.originalPrice == ((PromoteProductPrice) obj).originalPrice && Intrinsics.areEqual(this.moneyUnit, ((PromoteProductPrice) obj).moneyUnit) && Intrinsics.areEqual(this.moneySymbol, ((PromoteProductPrice) obj).moneySymbol);
            }
            return true;
        }

        /**
         * Same fold as ProductPrice: price, originalPrice, moneyUnit, then moneySymbol.
         */
        @Override // java.lang.Object
        public int hashCode() {
            int result = (Long.hashCode(this.price) * 31 + Long.hashCode(this.originalPrice)) * 31;
            String moneyUnit = this.moneyUnit;
            result = (result + (moneyUnit != null ? moneyUnit.hashCode() : 0)) * 31;
            String moneySymbol = this.moneySymbol;
            return result + (moneySymbol != null ? moneySymbol.hashCode() : 0);
        }

        @Override // java.lang.Object
        public String toString() {
            StringBuilder sb = StringBuilderUtils.newBuilder("PromoteProductPrice(price=");
            sb.append(this.price);
            sb.append(", original_price=");
            sb.append(this.originalPrice);
            sb.append(", money_unit=");
            sb.append(this.moneyUnit);
            sb.append(", money_symbol=");
            return StringBuilderUtils.appendStringAndBuild(sb, this.moneySymbol, ")");
        }
    }

    /**
     * Texts and a type read from promotion_authority. promotionType starts at -1, so a body
     * without promotion_type leaves -1 rather than 0.
     */
    public static final class PromotionAuthority {
        @SerializedName("button_text")
        private String buttonText;
        @SerializedName("main_tip_text")
        private String mainTipText;
        @SerializedName("second_tip_text")
        private String secondTipText;
        @SerializedName("promotion_type")
        private int promotionType;

        public PromotionAuthority() {
            StringBuilderUtils.checkParametersNotNull("", "main_tip_text", "", "second_tip_text", "", "button_text");
            this.promotionType = -1;
            this.mainTipText = "";
            this.secondTipText = "";
            this.buttonText = "";
        }

        public final String getButtonText() {
            return this.buttonText;
        }

        public final String getMainTipText() {
            return this.mainTipText;
        }

        public final String getSecondTipText() {
            return this.secondTipText;
        }

        @Override // java.lang.Object
        public boolean equals(Object obj) {
            if (this != obj) {
                return (obj instanceof PromotionAuthority) && this.promotionType == ((PromotionAuthority) obj).promotionType && Intrinsics.areEqual(this.mainTipText, ((PromotionAuthority) obj).mainTipText) && Intrinsics.areEqual(this.secondTipText, ((PromotionAuthority) obj).secondTipText) && Intrinsics.areEqual(this.buttonText, ((PromotionAuthority) obj).buttonText);
            }
            return true;
        }

        @Override // java.lang.Object
        public int hashCode() {
            // For the default type of -1, this step gives -31 before the three texts are added.
            int result = this.promotionType * 31;
            String mainTipText = this.mainTipText;
            result = (result + (mainTipText != null ? mainTipText.hashCode() : 0)) * 31;
            String secondTipText = this.secondTipText;
            result = (result + (secondTipText != null ? secondTipText.hashCode() : 0)) * 31;
            String buttonText = this.buttonText;
            return result + (buttonText != null ? buttonText.hashCode() : 0);
        }

        @Override // java.lang.Object
        public String toString() {
            StringBuilder sb = StringBuilderUtils.newBuilder("PromotionAuthority(promotion_type=");
            sb.append(this.promotionType);
            sb.append(", main_tip_text=");
            sb.append(this.mainTipText);
            sb.append(", second_tip_text=");
            sb.append(this.secondTipText);
            sb.append(", button_text=");
            return StringBuilderUtils.appendStringAndBuild(sb, this.buttonText, ")");
        }
    }

    /**
     * One promotion entry inside promotions. It has an id, a name, a code, a type and three nested
     * records, all of which start as null.
     */
    public static final class PromotionData {
        @SerializedName("outer_show_channel")
        private OuterShowChannel outerShowChannel;
        @SerializedName("promotion_duration")
        private PromotionDuration promotionDuration;
        @SerializedName("promotion_id")
        private long promotionId;
        @SerializedName("promotion_name")
        private String promotionName;
        @SerializedName("promotion_price")
        private PromotionPrice promotionPrice;
        @SerializedName("promotion_type")
        private int promotionType;
        @SerializedName("third_promotion_code")
        private String thirdPromotionCode;

        /**
         * Strings start empty and the id and type start at 0. The price, duration and channel
         * records stay null until Gson fills them.
         */
        public PromotionData() {
            Intrinsics.checkNotNullParameter("", "promotion_name");
            Intrinsics.checkNotNullParameter("", "third_promotion_code");
            this.promotionId = 0L;
            this.promotionName = "";
            this.thirdPromotionCode = "";
            this.promotionType = 0;
            this.promotionPrice = null;
            this.promotionDuration = null;
            this.outerShowChannel = null;
        }

        /**
         * Null unless this promotion's JSON carried outer_show_channel.
         */
        public final OuterShowChannel getOuterShowChannel() {
            return this.outerShowChannel;
        }

        public final long getPromotionId() {
            return this.promotionId;
        }

        public final int getPromotionType() {
            return this.promotionType;
        }

        /**
         * Deep content comparison: the nested price, duration and channel records are compared
         * through their own equals, with two nulls counting as equal.
         */
        @Override // java.lang.Object
        public boolean equals(Object obj) {
            if (this != obj) {
                return (obj instanceof PromotionData) && this.promotionId == ((PromotionData) obj).promotionId && Intrinsics.areEqual(this.promotionName, ((PromotionData) obj).promotionName) && Intrinsics.areEqual(this.thirdPromotionCode, ((PromotionData) obj).thirdPromotionCode) && this.promotionType == ((PromotionData) obj).promotionType && Intrinsics.areEqual(this.promotionPrice, ((PromotionData) obj).promotionPrice) && Intrinsics.areEqual(this.promotionDuration, ((PromotionData) obj).promotionDuration) && Intrinsics.areEqual(this.outerShowChannel, ((PromotionData) obj).outerShowChannel);
            }
            return true;
        }

        /**
         * promotionId goes through Long.hashCode, and each null nested record adds 0 at its step.
         */
        @Override // java.lang.Object
        public int hashCode() {
            int result = Long.hashCode(this.promotionId) * 31;
            String promotionName = this.promotionName;
            result = (result + (promotionName != null ? promotionName.hashCode() : 0)) * 31;
            String thirdPromotionCode = this.thirdPromotionCode;
            result = ((result + (thirdPromotionCode != null ? thirdPromotionCode.hashCode() : 0)) * 31 + this.promotionType) * 31;
            PromotionPrice promotionPrice = this.promotionPrice;
            result = (result + (promotionPrice != null ? promotionPrice.hashCode() : 0)) * 31;
            PromotionDuration promotionDuration = this.promotionDuration;
            result = (result + (promotionDuration != null ? promotionDuration.hashCode() : 0)) * 31;
            OuterShowChannel outerShowChannel = this.outerShowChannel;
            return result + (outerShowChannel != null ? outerShowChannel.hashCode() : 0);
        }

        @Override // java.lang.Object
        public String toString() {
            StringBuilder sb = StringBuilderUtils.newBuilder("PromotionData(promotion_id=");
            sb.append(this.promotionId);
            sb.append(", promotion_name=");
            sb.append(this.promotionName);
            sb.append(", third_promotion_code=");
            sb.append(this.thirdPromotionCode);
            sb.append(", promotion_type=");
            sb.append(this.promotionType);
            sb.append(", promotion_price=");
            sb.append(this.promotionPrice);
            sb.append(", promotion_duration=");
            sb.append(this.promotionDuration);
            sb.append(", outer_show_channel=");
            sb.append(this.outerShowChannel);
            sb.append(")");
            return sb.toString();
        }

        /**
         * Duration and period from promotion_duration. There is no explicit constructor, so the
         * field initializers give 0 and Gson can use the implicit no-argument constructor.
         */
        public static final class PromotionDuration {
            @SerializedName("duration")
            private int duration = 0;
            @SerializedName("period")
            private int period = 0;

            @Override // java.lang.Object
            public boolean equals(Object obj) {
                if (this != obj) {
                    return (obj instanceof PromotionDuration) && this.duration == ((PromotionDuration) obj).duration && this.period == ((PromotionDuration) obj).period;
                }
                return true;
            }

            /**
             * Example: duration 3 and period 2 hash to 3*31 + 2 = 95.
             */
            @Override // java.lang.Object
            public int hashCode() {
                return (this.duration * 31) + this.period;
            }

            @Override // java.lang.Object
            public String toString() {
                StringBuilder sb = StringBuilderUtils.newBuilder("PromotionDuration(duration=");
                sb.append(this.duration);
                sb.append(", period=");
                return StringBuilderUtils.appendIntAndBuild(sb, this.period, ")");
            }
        }

        /**
         * A promotion's price from promotion_price. It holds a long amount and two strings,
         * starting at 0 and empty.
         */
        public static final class PromotionPrice {
            @SerializedName("money_symbol")
            private String moneySymbol;
            @SerializedName("money_unit")
            private String moneyUnit;
            @SerializedName("price")
            private long price;

            public PromotionPrice() {
                Intrinsics.checkNotNullParameter("", "money_symbol");
                Intrinsics.checkNotNullParameter("", "money_unit");
                this.price = 0L;
                this.moneySymbol = "";
                this.moneyUnit = "";
            }

            @Override // java.lang.Object
            public boolean equals(Object obj) {
                if (this != obj) {
                    return (obj instanceof PromotionPrice) && this.price == ((PromotionPrice) obj).price && Intrinsics.areEqual(this.moneySymbol, ((PromotionPrice) obj).moneySymbol) && Intrinsics.areEqual(this.moneyUnit, ((PromotionPrice) obj).moneyUnit);
                }
                return true;
            }

            /**
             * The fold order is price, moneySymbol, then moneyUnit. Equal values therefore do not
             * give the same hash as in ProductPrice, which puts moneyUnit first.
             */
            @Override // java.lang.Object
            public int hashCode() {
                int result = Long.hashCode(this.price) * 31;
                String moneySymbol = this.moneySymbol;
                result = (result + (moneySymbol != null ? moneySymbol.hashCode() : 0)) * 31;
                String moneyUnit = this.moneyUnit;
                return result + (moneyUnit != null ? moneyUnit.hashCode() : 0);
            }

            @Override // java.lang.Object
            public String toString() {
                StringBuilder sb = StringBuilderUtils.newBuilder("PromotionPrice(price=");
                sb.append(this.price);
                sb.append(", money_symbol=");
                sb.append(this.moneySymbol);
                sb.append(", money_unit=");
                return StringBuilderUtils.appendStringAndBuild(sb, this.moneyUnit, ")");
            }
        }
    }
}
