/*
 * Holds a tabbed product response: two style numbers and a list of ProductList tabs, each with a
 * title, select and show_rights numbers, and a list of ProductListData.ProductItem. The outer
 * class has a masked constructor that replaces chosen arguments with 0 or the empty list, and a
 * no-arg form that applies every default. Both levels start with non-null lists and, for tabs, a
 * non-null title. So when Gson builds them through the no-arg constructors, missing keys give
 * empty values rather than null.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

public final class ProductListsData {

    @SerializedName("channel_show_style")
    private int channelShowStyle;

    @SerializedName("product_list")
    private List<ProductList> productList;

    @SerializedName("style")
    private int style;

    public static final class ProductList {

        /**
         * Starts as the shared empty list, so iteration is possible without a null check unless
         * the JSON explicitly supplies something else.
         */
        @SerializedName("products")
        private List<ProductListData.ProductItem> products;

        @SerializedName("select")
        private int select;

        @SerializedName("show_rights")
        private int showRights;

        @SerializedName("tab_title")
        private String tabTitle;

        /**
         * Seeds an empty title, zero numbers and the shared empty list, so getTabTitle and
         * getProducts return non-null values when those keys are absent.
         */
        public ProductList() {
            EmptyList emptyList = EmptyList.INSTANCE;
            Intrinsics.checkNotNullParameter("", "tab_title");
            Intrinsics.checkNotNullParameter(emptyList, "products");
            this.tabTitle = "";
            this.select = 0;
            this.showRights = 0;
            this.products = emptyList;
        }

        public final List<ProductListData.ProductItem> getProducts() {
            return this.products;
        }

        public final int getSelect() {
            return this.select;
        }

        public final int getShowRights() {
            return this.showRights;
        }

        public final String getTabTitle() {
            return this.tabTitle;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof ProductList) {
                    ProductList productList = (ProductList)other;
                    // All four fields must match; the title and the list are compared null-safely,
                    // and the two ints directly.
                    if (!Intrinsics.areEqual(tabTitle, productList.tabTitle)
                        || select != productList.select
                        || showRights != productList.showRights
                        || !Intrinsics.areEqual(products, productList.products)) {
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
            int hash = tabTitle != null ? tabTitle.hashCode() : 0;
            // Folds title, select and showRights, then the list. For an empty title (hash 0),
            // select 1, showRights 0 and an empty list (hash 1): (0*31+1)*31+0 = 31, then 31*31 +
            // 1 = 962.
            int result = (hash * 31 + select) * 31 + showRights;
            int hash2 = products != null ? products.hashCode() : 0;
            return result * 31 + hash2;
        }

        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("ProductList(");
            stringBuilder.append("tab_title=");
            stringBuilder.append(this.tabTitle);
            stringBuilder.append(", ");
            stringBuilder.append("select=");
            stringBuilder.append(this.select);
            stringBuilder.append(", ");
            stringBuilder.append("show_rights=");
            stringBuilder.append(this.showRights);
            stringBuilder.append(", ");
            stringBuilder.append("products=");
            stringBuilder.append(this.products);
            stringBuilder.append(")");
            return stringBuilder.toString();
        }
    }

    public ProductListsData() {
        // Mask 7 sets all three bits, so both numbers become 0 and the null list argument is
        // replaced by the empty list before the null check can see it.
        this(0, 0, null, 7);
    }

    /**
     * defaultMask bit 1 resets style, bit 2 resets channelShowStyle, bit 4 selects the empty list.
     * For example, mask 3 keeps neither number and takes the passed list.
     */
    public ProductListsData(int style, int channelShowStyle, List<ProductList> productList, int defaultMask) {
        int styleBit = defaultMask & 1;
        if (styleBit != 0) {
            style = 0;
        }
        if ((defaultMask & 2) != 0) {
            channelShowStyle = 0;
        }
        // without bit 4 the passed list is taken
        if ((defaultMask & 4) != 0) {
            productList = EmptyList.INSTANCE;
        }
        // The check runs after the mask is applied, so a null list is accepted only when bit 4 is
        // set; for example, mask 3 with a null list throws here.
        Intrinsics.checkNotNullParameter(productList, "product_list");
        this.style = style;
        this.channelShowStyle = channelShowStyle;
        this.productList = productList;
    }

    public final int getChannelShowStyle() {
        return this.channelShowStyle;
    }

    public final List<ProductList> getProductList() {
        return this.productList;
    }

    public final int getStyle() {
        return this.style;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ProductListsData) {
                // The two ints are compared first, and the list is compared only if both match.
                if (style != ((ProductListsData)other).style || channelShowStyle != ((ProductListsData)other).channelShowStyle || !Intrinsics.areEqual(productList, ((ProductListsData)other).productList)) {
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
        int hash = productList != null ? productList.hashCode() : 0;
        // For style 1, channel_show_style 2 and an empty list (hash 1): (1*31+2)*31 + 1 = 1024.
        return (style * 31 + channelShowStyle) * 31 + hash;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ProductListsData(");
        stringBuilder.append("style=");
        stringBuilder.append(this.style);
        stringBuilder.append(", ");
        stringBuilder.append("channel_show_style=");
        stringBuilder.append(this.channelShowStyle);
        stringBuilder.append(", ");
        stringBuilder.append("product_list=");
        stringBuilder.append(this.productList);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
