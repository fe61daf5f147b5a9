/*
 * Models a popup response: a showPopup flag and a nested PopupConfig. PopupConfig carries a popup
 * key, title texts, button text, a background picture URL and a list of Banner entries. Each
 * Banner describes one material: its type, id, file URL, cover URL, jump URL, title and button
 * text. Gson fills all three levels by @SerializedName. Each class exposes part of its data
 * through getters, and its toString, hashCode and equals cover every field it declares, handing
 * nested objects to their own methods.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;
import kotlin.collections.EmptyList;

/**
 * 弹窗配置数据
 */
public final class PopupConfigData {
    /**
     * 是否展示弹窗
     */
    @SerializedName("show_popup")
    private boolean showPopup;

    /**
     * 弹窗配置
     */
    @SerializedName("popup_config")
    private PopupConfig popupConfig;

    /**
     * @return 弹窗配置
     */
    public final PopupConfig getPopupConfig() {
        // Can be null, for example when the JSON has no popup_config key, because this class gives
        // the field no default value.
        return popupConfig;
    }

    public String toString() {
        return "PopupConfigData(show_popup=" + showPopup + ", popup_config=" + popupConfig + ")";
    }

    public int hashCode() {
        // showPopup adds 1 for true and 0 for false; e.g. showPopup true with a null popupConfig
        // gives 1 * 31 + 0 = 31.
        int showPopupHash = this.showPopup ? 1 : 0;

        PopupConfig config = this.popupConfig;
        return showPopupHash * 31 + (config != null ? config.hashCode() : 0);
    }

    /**
     * Requires equal flags and popupConfig values that match under PopupConfig.equals or are null
     * on both sides.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof PopupConfigData) {
                PopupConfigData that = (PopupConfigData) other;
                return this.showPopup == that.showPopup && kotlin.jvm.internal.Intrinsics.areEqual(this.popupConfig, that.popupConfig);
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * 弹窗配置
     */
    public static final class PopupConfig {
        /**
         * 弹窗类型标识
         */
        @SerializedName("popup_key")
        private String popupKey;

        /**
         * 弹窗主标题
         */
        @SerializedName("main_text")
        private String mainText;

        /**
         * 弹窗副标题
         */
        @SerializedName("sub_text")
        private String subText;

        /**
         * 操作按钮文案
         */
        @SerializedName("btn_text")
        private String btnText;

        /**
         * 背景图地址
         */
        @SerializedName("background_pic_url")
        private String backgroundPicUrl;

        /**
         * 广告位素材配置列表
         */
        @SerializedName("banners")
        private List<Banner> banners;

        /**
         * Starts every string as an empty string and banners as Kotlin's shared empty list. Gson
         * calls this no-argument constructor and then overwrites only the keys present in the
         * JSON, so absent keys keep these defaults instead of null.
         */
        public PopupConfig() {
            // EmptyList.INSTANCE is read-only. Adding banners means building a new list, because
            // mutating this default throws UnsupportedOperationException.
            List emptyBanners = EmptyList.INSTANCE;
            this.popupKey = "";
            this.mainText = "";
            this.subText = "";
            this.btnText = "";
            this.backgroundPicUrl = "";
            this.banners = emptyBanners;
        }

        /**
         * @return 背景图url
         */
        public final String getBackgroundPicUrl() {
            return backgroundPicUrl;
        }

        /**
         * @return 广告位素材配置列表
         */
        public final List<Banner> getBanners() {
            // Returns the stored list itself. Unless the JSON supplied banners, this is the
            // read-only empty default.
            return banners;
        }

        /**
         * @return 文案
         */
        public final String getBtnText() {
            return btnText;
        }

        /**
         * @return 内容
         */
        public final String getMainText() {
            return mainText;
        }

        /**
         * @return 描述
         */
        public final String getSubText() {
            return subText;
        }

        /**
         * Lists all six fields and renders banners through each Banner's toString.
         */
        public String toString() {
            return "PopupConfig(popup_key=" + popupKey + ", main_text=" + mainText + ", sub_text=" + subText + ", btn_text=" + btnText + ", background_pic_url=" + backgroundPicUrl + ", banners=" + banners + ")";
        }

        /**
         * At each step, adds one field's hash (0 for null) and multiplies by 31, giving a
         * polynomial of the six hashes in declaration order. banners contributes List.hashCode,
         * which combines each Banner.hashCode in list order.
         */
        public int hashCode() {
            String key = this.popupKey;
            int result = (key != null ? key.hashCode() : 0) * 31;
            String main = this.mainText;
            result = (result + (main != null ? main.hashCode() : 0)) * 31;
            String sub = this.subText;
            result = (result + (sub != null ? sub.hashCode() : 0)) * 31;
            String btn = this.btnText;
            result = (result + (btn != null ? btn.hashCode() : 0)) * 31;
            String background = this.backgroundPicUrl;
            result = (result + (background != null ? background.hashCode() : 0)) * 31;
            List<Banner> bannerList = this.banners;
            return result + (bannerList != null ? bannerList.hashCode() : 0);
        }

        /**
         * Compares all six fields. banners matches only when both lists hold equal Banner entries
         * in the same order; an empty list equals any other empty list.
         */
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof PopupConfig) {
                    PopupConfig that = (PopupConfig) other;
                    return kotlin.jvm.internal.Intrinsics.areEqual(this.popupKey, that.popupKey) && kotlin.jvm.internal.Intrinsics.areEqual(this.mainText, that.mainText) && kotlin.jvm.internal.Intrinsics.areEqual(this.subText, that.subText) && kotlin.jvm.internal.Intrinsics.areEqual(this.btnText, that.btnText) && kotlin.jvm.internal.Intrinsics.areEqual(this.backgroundPicUrl, that.backgroundPicUrl) && kotlin.jvm.internal.Intrinsics.areEqual(this.banners, that.banners);
                }

                return false;
            } else {
                return true;
            }
        }

        /**
         * 广告位素材配置信息
         */
        public static final class Banner {
            /**
             * 素材类型
             */
            @SerializedName("material_type")
            private int materialType;

            /**
             * 推广素材id
             */
            @SerializedName("promote_material_id")
            private long promoteMaterialId;

            /**
             * 素材文件地址
             */
            @SerializedName("file_url")
            private String fileUrl;

            /**
             * 封面图
             */
            @SerializedName("cover_url")
            private String coverUrl;

            /**
             * 跳转地址
             */
            @SerializedName("skip_url")
            private String skipUrl;

            /**
             * 标题
             */
            @SerializedName("banner_title")
            private String bannerTitle;

            /**
             * 操作按钮文案
             */
            @SerializedName("tab_button_text")
            private String tabButtonText;

            /**
             * @return 封面图url
             */
            public final String getCoverUrl() {
                return coverUrl;
            }

            /**
             * @return 素材文件地址
             */
            public final String getFileUrl() {
                return fileUrl;
            }

            /**
             * @return 素材类型
             */
            public final int getMaterialType() {
                return materialType;
            }

            /**
             * @return 素材ID
             */
            public final long getPromoteMaterialId() {
                return promoteMaterialId;
            }

            /**
             * @return 跳转地址
             */
            public final String getSkipUrl() {
                return skipUrl;
            }

            /**
             * Prints all seven fields, including bannerTitle and tabButtonText, which have no
             * getters here.
             */
            public String toString() {
                return "Banner(material_type=" + materialType + ", promote_material_id=" + promoteMaterialId + ", file_url=" + fileUrl + ", cover_url=" + coverUrl + ", skip_url=" + skipUrl + ", banner_title=" + bannerTitle + ", tab_button_text=" + tabButtonText + ")";
            }

            /**
             * Starts with materialType * 31 plus Long.hashCode of the id, then adds the five
             * nullable strings; e.g. materialType 1, promoteMaterialId 2 and all strings null give
             * 33, times 31 is 1023, and four more multiplications by 31 give 944761983.
             */
            public int hashCode() {
                int result = (this.materialType * 31 + Long.hashCode(this.promoteMaterialId)) * 31;
                String file = this.fileUrl;
                result = (result + (file != null ? file.hashCode() : 0)) * 31;
                String cover = this.coverUrl;
                result = (result + (cover != null ? cover.hashCode() : 0)) * 31;
                String skip = this.skipUrl;
                result = (result + (skip != null ? skip.hashCode() : 0)) * 31;
                String title = this.bannerTitle;
                result = (result + (title != null ? title.hashCode() : 0)) * 31;
                String buttonText = this.tabButtonText;
                return result + (buttonText != null ? buttonText.hashCode() : 0);
            }

            /**
             * Compares the primitive fields first with ==, then the five strings with
             * Intrinsics.areEqual, which treats two nulls as equal.
             */
            public boolean equals(Object other) {
                if (this != other) {
                    if (other instanceof Banner) {
                        Banner that = (Banner) other;
                        return this.materialType == that.materialType && this.promoteMaterialId == that.promoteMaterialId && kotlin.jvm.internal.Intrinsics.areEqual(this.fileUrl, that.fileUrl) && kotlin.jvm.internal.Intrinsics.areEqual(this.coverUrl, that.coverUrl) && kotlin.jvm.internal.Intrinsics.areEqual(this.skipUrl, that.skipUrl) && kotlin.jvm.internal.Intrinsics.areEqual(this.bannerTitle, that.bannerTitle) && kotlin.jvm.internal.Intrinsics.areEqual(this.tabButtonText, that.tabButtonText);
                    }

                    return false;
                } else {
                    return true;
                }
            }
        }
    }
}
