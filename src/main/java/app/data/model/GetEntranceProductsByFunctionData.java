/*
 * Models a response made of a FunctionInfo block, a PurchaseInfo block, a SubInfo block and a
 * style number, with each nested type held once by the outer object. FunctionInfo gets fixed
 * defaults from its constructor, while PurchaseInfo and SubInfo start with null fields unless the
 * JSON fills them. Both PurchaseInfo and SubInfo hold lists of ProductListData.ProductItem, so
 * their equality and hashing rest on that item class's own equals and hashCode. The outer equals,
 * hashCode and toString all visit sub_info, purchase_info, function_info and then style, in that
 * order.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

import com.renvozo.account.util.CommonUtils;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class GetEntranceProductsByFunctionData {

    /**
     * Each nested block stays null when its key is missing from the JSON, and style stays 0,
     * because the implicit constructor sets nothing.
     */
    @SerializedName("function_info")
    private FunctionInfo functionInfo;

    @SerializedName("purchase_info")
    private PurchaseInfo purchaseInfo;

    @SerializedName("style")
    private int style;

    @SerializedName("sub_info")
    private SubInfo subInfo;

    public static final class FunctionInfo {

        /**
         * Starts at -1 from the constructor, so a missing free_limit key reads as -1 rather than
         * 0.
         */
        @SerializedName("free_limit")
        private int freeLimit;

        @SerializedName("function_code")
        private String functionCode;

        @SerializedName("function_name")
        private String functionName;

        @SerializedName("function_type")
        private int functionType;

        /**
         * Sets both strings to empty text and both numbers to -1. When Gson fills the object
         * through this constructor, keys absent from the JSON keep these values, so -1 can be told
         * apart from a real 0 sent by the server.
         */
        public FunctionInfo() {
            Intrinsics.checkNotNullParameter("", "function_code");
            Intrinsics.checkNotNullParameter("", "function_name");
            this.functionCode = "";
            this.functionName = "";
            this.functionType = -1;
            this.freeLimit = -1;
        }

        public final int getFreeLimit() {
            return this.freeLimit;
        }

        public final String getFunctionCode() {
            return this.functionCode;
        }

        public final String getFunctionName() {
            return this.functionName;
        }

        public final int getFunctionType() {
            return this.functionType;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof FunctionInfo) {
                    FunctionInfo functionInfo = (FunctionInfo)other;
                    // The strings go through Intrinsics.areEqual and the ints through !=; the same
                    // four fields feed hashCode, so equal objects always hash alike.
                    if (!Intrinsics.areEqual(functionCode, functionInfo.functionCode)
                        || !Intrinsics.areEqual(functionName, functionInfo.functionName)
                        || functionType != functionInfo.functionType
                        || freeLimit != functionInfo.freeLimit) {
                        return false;
                    }
                }
                else {
                    return false;
                }
            }
            return true;
        }

        public int hashCode() {
            int hash = functionCode != null ? functionCode.hashCode() : 0;
            int prime = 31;
            int hash2 = hash * prime;
            hash = functionName != null ? functionName.hashCode() : 0;
            // The fields are folded in the same order equals uses. With both strings empty (hash
            // 0) and both numbers -1: ((0*31+0)*31 + -1)*31 + -1 = -32.
            return ((hash2 + hash) * prime + functionType) * prime + freeLimit;
        }

        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("FunctionInfo(");
            stringBuilder.append("function_code=");
            stringBuilder.append(this.functionCode);
            stringBuilder.append(", ");
            stringBuilder.append("function_name=");
            stringBuilder.append(this.functionName);
            stringBuilder.append(", ");
            stringBuilder.append("function_type=");
            stringBuilder.append(this.functionType);
            stringBuilder.append(", ");
            stringBuilder.append("free_limit=");
            // The last int and the closing parenthesis go to CommonUtils.appendIntString, whose
            // return value is the result.
            return CommonUtils.appendIntString(stringBuilder, this.freeLimit, ")");
        }
    }

    public static final class PurchaseInfo {

        /**
         * Left null if the key is absent; equals and hashCode tolerate that through null-safe
         * handling.
         */
        @SerializedName("meidou_entrance")
        private MeidouEntrance meidouEntrance;

        @SerializedName("products")
        private List<ProductListData.ProductItem> products;

        public static final class MeidouEntrance {

            @SerializedName("app_id")
            private String appId;

            @SerializedName("entrance_biz_code")
            private String entranceBizCode;

            @Override
            public boolean equals(Object other) {
                if (this != other) {
                    if (other instanceof MeidouEntrance) {
                        MeidouEntrance meidouEntrance = (MeidouEntrance)other;
                        // Both strings are compared null-safely, so a pair of nulls in the same
                        // field still counts as equal.
                        if (!Intrinsics.areEqual(appId, meidouEntrance.appId)
                            || !Intrinsics.areEqual(entranceBizCode, meidouEntrance.entranceBizCode)) {
                            return false;
                        }
                    }
                    else {
                        return false;
                    }
                }
                return true;
            }

            public int hashCode() {
                int hash = appId != null ? appId.hashCode() : 0;
                // For example, app_id "a" with a null entrance_biz_code gives 97*31 + 0 = 3007.
                int hash2 = hash * 31;
                hash = entranceBizCode != null ? entranceBizCode.hashCode() : 0;
                return hash2 + hash;
            }

            @Override
            public String toString() {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("MeidouEntrance(");
                stringBuilder.append("app_id=");
                stringBuilder.append(this.appId);
                stringBuilder.append(", ");
                stringBuilder.append("entrance_biz_code=");
                return CommonUtils.appendTwoStrings(stringBuilder, this.entranceBizCode, ")");
            }
        }

        public final List<ProductListData.ProductItem> getProducts() {
            return this.products;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof PurchaseInfo) {
                    PurchaseInfo purchaseInfo = (PurchaseInfo)other;
                    // Compares the nested MeidouEntrance through its own equals, then the product
                    // lists element by element.
                    if (!Intrinsics.areEqual(meidouEntrance, purchaseInfo.meidouEntrance)
                        || !Intrinsics.areEqual(products, purchaseInfo.products)) {
                        return false;
                    }
                }
                else {
                    return false;
                }
            }
            return true;
        }

        public int hashCode() {
            // hash starts at 0 so that a null product list adds nothing; a null MeidouEntrance
            // likewise contributes 0 before the multiply by 31.
            int hash = 0;
            int hash2 = meidouEntrance != null ? meidouEntrance.hashCode() : 0;
            hash2 *= 31;
            if (products != null) {
                hash = products.hashCode();
            }
            return hash2 + hash;
        }

        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("PurchaseInfo(");
            stringBuilder.append("meidou_entrance=");
            stringBuilder.append(this.meidouEntrance);
            stringBuilder.append(", ");
            stringBuilder.append("products=");
            stringBuilder.append(this.products);
            stringBuilder.append(")");
            return stringBuilder.toString();
        }
    }

    public static final class SubInfo {

        @SerializedName("explain_line")
        private boolean explainLine;

        @SerializedName("products")
        private List<ProductListData.ProductItem> products;

        @SerializedName("select")
        private int select;

        @SerializedName("title")
        private String title;

        @SerializedName("title_explain")
        private String titleExplain;

        public final boolean getExplainLine() {
            return this.explainLine;
        }

        public final List<ProductListData.ProductItem> getProducts() {
            return this.products;
        }

        public final int getSelect() {
            return this.select;
        }

        public final String getTitle() {
            return this.title;
        }

        public final String getTitleExplain() {
            return this.titleExplain;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof SubInfo) {
                    SubInfo subInfo = (SubInfo)other;
                    // Five fields must all match, including the boolean and select compared
                    // directly, and products compared through the list's equals.
                    if (!Intrinsics.areEqual(title, subInfo.title)
                        || !Intrinsics.areEqual(titleExplain, subInfo.titleExplain)
                        || explainLine != subInfo.explainLine
                        || select != subInfo.select
                        || !Intrinsics.areEqual(products, subInfo.products)) {
                        return false;
                    }
                }
                else {
                    return false;
                }
            }
            return true;
        }

        public int hashCode() {
            int hash = title != null ? title.hashCode() : 0;
            int prime = 31;
            int hash2 = hash * prime;
            hash = titleExplain != null ? titleExplain.hashCode() : 0;
            // The boolean is turned into 1 for true and 0 for false before folding. For null title
            // and explain text, explain_line true, select 2 and null products: ((0*31+1)*31+2)*31
            // = 1023, plus 0 = 1023.
            int explainLineHash = explainLine ? 1 : 0;
            hash2 = (((hash2 + hash) * prime + explainLineHash) * prime + select) * prime;
            hash = products != null ? products.hashCode() : 0;
            return hash2 + hash;
        }

        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("SubInfo(");
            stringBuilder.append("title=");
            stringBuilder.append(this.title);
            stringBuilder.append(", ");
            stringBuilder.append("title_explain=");
            stringBuilder.append(this.titleExplain);
            stringBuilder.append(", ");
            stringBuilder.append("explain_line=");
            stringBuilder.append(this.explainLine);
            stringBuilder.append(", ");
            stringBuilder.append("select=");
            stringBuilder.append(this.select);
            stringBuilder.append(", ");
            stringBuilder.append("products=");
            stringBuilder.append(this.products);
            stringBuilder.append(")");
            return stringBuilder.toString();
        }
    }

    public final FunctionInfo getFunctionInfo() {
        return this.functionInfo;
    }

    public final PurchaseInfo getPurchaseInfo() {
        return this.purchaseInfo;
    }

    public final int getStyle() {
        return this.style;
    }

    public final SubInfo getSubInfo() {
        return this.subInfo;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof GetEntranceProductsByFunctionData) {
                GetEntranceProductsByFunctionData data = (GetEntranceProductsByFunctionData)other;
                // The nested blocks are compared through their own equals, each null-safe, and
                // style is compared last.
                if (!Intrinsics.areEqual(subInfo, data.subInfo) || !Intrinsics.areEqual(purchaseInfo, data.purchaseInfo) || !Intrinsics.areEqual(functionInfo, data.functionInfo) || style != data.style) {
                    return false;
                }
            }
            else {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        int hash = subInfo != null ? subInfo.hashCode() : 0;
        int prime = 31;
        int hash2 = hash * prime;
        hash = purchaseInfo != null ? purchaseInfo.hashCode() : 0;
        hash2 = (hash2 + hash) * prime;
        hash = functionInfo != null ? functionInfo.hashCode() : 0;
        // A null nested block contributes 0, and style is added last without a multiply, so two
        // objects that differ only in style have hashes that differ by exactly the difference in
        // style.
        return (hash2 + hash) * prime + style;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("GetEntranceProductsByFunctionData(");
        stringBuilder.append("sub_info=");
        stringBuilder.append(this.subInfo);
        stringBuilder.append(", ");
        stringBuilder.append("purchase_info=");
        stringBuilder.append(this.purchaseInfo);
        stringBuilder.append(", ");
        stringBuilder.append("function_info=");
        stringBuilder.append(this.functionInfo);
        stringBuilder.append(", ");
        stringBuilder.append("style=");
        // The style int and the closing parenthesis go to CommonUtils.appendIntString, whose
        // return value is the result.
        return CommonUtils.appendIntString(stringBuilder, this.style, ")");
    }
}
