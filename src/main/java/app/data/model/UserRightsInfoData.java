/*
 * Models a display block made of a main title, a subtitle, a list of key/value rows with
 * highlighted words, and a list of tip strings, all filled by Gson from the annotated keys and
 * read through getters. The nested ShowItem type is the row element. The outer equals and hashCode
 * delegate to the lists, which call ShowItem's own equals and hashCode, so both the rows and their
 * order decide whether two blocks match. No constructor is declared, so any key missing from the
 * JSON leaves its field null.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;
import com.renvozo.account.util.CommonUtils;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class UserRightsInfoData {

    @SerializedName("main_title")
    private String mainTitle;

    @SerializedName("show_items")
    private List<ShowItem> showItems;

    @SerializedName("show_tips")
    private List<String> showTips;

    @SerializedName("sub_title")
    private String subTitle;

    /**
     * One row of the block. Its three strings have no defaults and stay null when their keys are
     * absent.
     */
    public static final class ShowItem {

        @SerializedName("key")
        private String key;

        @SerializedName("light_words")
        private String lightWords;

        @SerializedName("value")
        private String value;

        public final String getKey() {
            return this.key;
        }

        public final String getLightWords() {
            return this.lightWords;
        }

        public final String getValue() {
            return this.value;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }

            // Checks key, then value, then light words. A mismatch or an argument that is not a
            // ShowItem falls through to false.
            if (other instanceof ShowItem) {
                ShowItem item = (ShowItem) other;

                if (Intrinsics.areEqual(this.key, item.key)) {
                    if (Intrinsics.areEqual(this.value, item.value)) {
                        if (Intrinsics.areEqual(this.lightWords, item.lightWords)) {
                            return true;
                        }
                    }
                }
            }

            return false;
        }

        @Override
        public int hashCode() {
            // Example: key "a" (hash 97) with null value and null light words gives (97 * 31 + 0)
            // * 31 + 0 = 93217.
            String text = this.key;
            int lightWordsHash = 0;
            int keyHash;
            if (text != null) {
                keyHash = text.hashCode();
            } else {
                keyHash = 0;
            }

            text = this.value;
            int valueHash;
            if (text != null) {
                valueHash = text.hashCode();
            } else {
                valueHash = 0;
            }

            text = this.lightWords;
            if (text != null) {
                lightWordsHash = text.hashCode();
            }

            return (keyHash * 31 + valueHash) * 31 + lightWordsHash;
        }

        @Override
        public String toString() {
            StringBuilder builder = CommonUtils.newBuilder("ShowItems(key=");
            builder.append(this.key);
            builder.append(", value=");
            builder.append(this.value);
            builder.append(", light_words=");
            return CommonUtils.appendToString(builder, this.lightWords, ")");
        }
    }

    public final String getMainTitle() {
        return this.mainTitle;
    }

    /**
     * Returns the stored list, not a copy; it is null when show_items was absent.
     */
    public final List<ShowItem> getShowItems() {
        return this.showItems;
    }

    public final List<String> getShowTips() {
        return this.showTips;
    }

    public final String getSubTitle() {
        return this.subTitle;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof UserRightsInfoData) {
                UserRightsInfoData data = (UserRightsInfoData) other;
                // List equality is ordered and element-wise, so the same rows in another order
                // make two blocks unequal.
                if (Intrinsics.areEqual(this.mainTitle, data.mainTitle)
                        && Intrinsics.areEqual(this.subTitle, data.subTitle)
                        && Intrinsics.areEqual(this.showItems, data.showItems)
                        && Intrinsics.areEqual(this.showTips, data.showTips)) {
                    return true;
                }
            }

            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the titles, then the rows, then the tips with a 31 multiplier at each step, in
        // equals order. List.hashCode folds each ShowItem hash in sequence, so reordering the rows
        // changes the result.
        String text = this.mainTitle;
        int showTipsHash = 0;
        int mainTitleHash;
        if (text != null) {
            mainTitleHash = text.hashCode();
        } else {
            mainTitleHash = 0;
        }

        text = this.subTitle;
        int subTitleHash;
        if (text != null) {
            subTitleHash = text.hashCode();
        } else {
            subTitleHash = 0;
        }

        List<ShowItem> items = this.showItems;
        int showItemsHash;
        if (items != null) {
            showItemsHash = items.hashCode();
        } else {
            showItemsHash = 0;
        }

        List<String> tips = this.showTips;
        if (tips != null) {
            showTipsHash = tips.hashCode();
        }

        return ((mainTitleHash * 31 + subTitleHash) * 31 + showItemsHash) * 31 + showTipsHash;
    }

    @Override
    public String toString() {
        StringBuilder builder = CommonUtils.newBuilder("UserRightsInfoData(main_title=");
        builder.append(this.mainTitle);
        builder.append(", sub_title=");
        builder.append(this.subTitle);
        builder.append(", show_items=");
        builder.append(this.showItems);
        builder.append(", show_tips=");
        builder.append(this.showTips);
        builder.append(")");
        return builder.toString();
    }
}
