/*
 * Holds a banner response decoded from JSON with Gson: the outer object wraps one Banner, which
 * holds a list of BannerMaterial entries, each with a material type, three URL strings and a
 * promote material id. There are no setters, so values come only from decoding and are then read
 * through getters. equals, hashCode and toString all recurse from the outer object through the
 * list into each material. Two responses are therefore equal only when every material matches
 * field by field, in the same list order required by List.equals.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

import com.renvozo.account.util.CommonUtils;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class GetBannerData {

    /**
     * Left null when the JSON has no banner key; getBanner then returns null, and equals and
     * hashCode handle that through their null checks.
     */
    @SerializedName("banner")
    private Banner banner;

    public static final class Banner {

        /**
         * Because of the explicit null start value, a missing material_list key makes
         * getMaterialList return null rather than an empty list, so callers must check before
         * iterating.
         */
        @SerializedName("material_list")
        private List<BannerMaterial> materialList = null;

        public static final class BannerMaterial {

            @SerializedName("banner_material_type")
            private int bannerMaterialType;

            @SerializedName("cover_url")
            private String coverUrl;

            @SerializedName("file_url")
            private String fileUrl;

            /**
             * Held as a long; hashCode folds it to an int with Long.hashCode, which XORs its high
             * and low 32 bits.
             */
            @SerializedName("promote_material_id")
            private long promoteMaterialId;

            @SerializedName("skip_url")
            private String skipUrl;

            public final int getBannerMaterialType() {
                return this.bannerMaterialType;
            }

            public final String getCoverUrl() {
                return this.coverUrl;
            }

            public final String getFileUrl() {
                return this.fileUrl;
            }

            public final long getPromoteMaterialId() {
                return this.promoteMaterialId;
            }

            public final String getSkipUrl() {
                return this.skipUrl;
            }

            @Override
            public boolean equals(Object other) {
                // Identity short-circuits to true; anything that is not a BannerMaterial,
                // including null, takes the else branch and returns false.
                if (this != other) {
                    if (other instanceof BannerMaterial) {
                        BannerMaterial bannerMaterial = (BannerMaterial)other;
                        // The two primitives are compared first, then the three strings through
                        // Intrinsics.areEqual, where two nulls count as equal and null against
                        // non-null as unequal.
                        if (bannerMaterialType != bannerMaterial.bannerMaterialType
                            || promoteMaterialId != bannerMaterial.promoteMaterialId
                            || !Intrinsics.areEqual(coverUrl, bannerMaterial.coverUrl)
                            || !Intrinsics.areEqual(fileUrl, bannerMaterial.fileUrl)
                            || !Intrinsics.areEqual(skipUrl, bannerMaterial.skipUrl)) {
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
                // Each step multiplies the running value by 31 and adds the next field, in the
                // same field order that equals checks, and a null string adds 0. For type 1, id 2
                // and all URLs null: (1*31+2)*31 = 1023, then 1023*31 = 31713, 31713*31 = 983103,
                // plus 0 gives 983103. Overflow wraps silently.
                int result = (bannerMaterialType * 31 + Long.hashCode(promoteMaterialId)) * 31;
                int hash = coverUrl != null ? coverUrl.hashCode() : 0;
                int result1 = (result + hash) * 31;
                hash = fileUrl != null ? fileUrl.hashCode() : 0;
                int result2 = (result1 + hash) * 31;
                hash = skipUrl != null ? skipUrl.hashCode() : 0;
                return result2 + hash;
            }

            @Override
            public String toString() {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("ListData(");
                stringBuilder.append("banner_material_type=");
                stringBuilder.append(this.bannerMaterialType);
                stringBuilder.append(", ");
                stringBuilder.append("promote_material_id=");
                stringBuilder.append(this.promoteMaterialId);
                stringBuilder.append(", ");
                stringBuilder.append("cover_url=");
                stringBuilder.append(this.coverUrl);
                stringBuilder.append(", ");
                stringBuilder.append("file_url=");
                stringBuilder.append(this.fileUrl);
                stringBuilder.append(", ");
                stringBuilder.append("skip_url=");
                // The builder, the last field and the closing parenthesis go to
                // CommonUtils.appendTwoStrings, and its return value is the method's result.
                return CommonUtils.appendTwoStrings(stringBuilder, this.skipUrl, ")");
            }
        }

        public final List<BannerMaterial> getMaterialList() {
            return this.materialList;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof Banner) {
                    // Delegates to the list's own equals, so two Banners match when their lists
                    // hold equal BannerMaterial elements in order; two null lists also match.
                    if (!Intrinsics.areEqual(materialList, ((Banner)other).materialList)) {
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
            // A null list hashes to 0, while an empty list hashes to 1 under the List.hashCode
            // contract, so the two cases stay apart here just as they do in equals.
            int hash = materialList != null ? materialList.hashCode() : 0;
            return hash;
        }

        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Banner(");
            stringBuilder.append("material_list=");
            // Appending the list uses its toString, which for the usual list implementations
            // prints each BannerMaterial through its own toString.
            stringBuilder.append(this.materialList);
            stringBuilder.append(")");
            return stringBuilder.toString();
        }
    }

    public final Banner getBanner() {
        return this.banner;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof GetBannerData) {
                // Equality is delegated down to Banner.equals, with a null banner on both sides
                // counting as equal.
                if (!Intrinsics.areEqual(banner, ((GetBannerData)other).banner)) {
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
        // Reuses Banner.hashCode, so equal outer objects hash alike because their banners do.
        return banner != null ? banner.hashCode() : 0;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("GetBannerData(");
        stringBuilder.append("banner=");
        stringBuilder.append(this.banner);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
