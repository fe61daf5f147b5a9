/*
 * Holds the options a page passes when asking to pick images, read through the SerializedName
 * keys. The constructor and field initializer supply the defaults for omitted keys: one image, a
 * count range of 1 to 1, the "original" size type, an empty extra data string, and both album and
 * camera sources.
 */
package com.renvozo.webview.protocol;

import com.google.gson.annotations.SerializedName;
import com.renvozo.webview.utils.UnProguard;

public final class ChooseImageParams implements UnProguard {

    @SerializedName("count")
    private int count = 1;

    @SerializedName("countRange")
    private Integer[] countRange;

    @SerializedName("extraBizData")
    private String extraBizData;
    @SerializedName("sizeType")
    private String sizeType;

    @SerializedName("sameSelected")
    private boolean sameSelected;

    @SerializedName("showUploadTips")
    private boolean showUploadTips;

    @SerializedName("sourceType")
    private String[] sourceType;

    public ChooseImageParams() {
        countRange = new Integer[]{1, 1};
        sizeType = "original";
        extraBizData = "";
        sourceType = new String[]{"album", "camera"};
    }

    public final Integer[] getCountRange() {
        return countRange;
    }

    public final void setCountRange(Integer[] countRange) {
        this.countRange = countRange;
    }

    public final String getExtraBizData() {
        return extraBizData;
    }

    public final void setExtraBizData(String extraBizData) {
        this.extraBizData = extraBizData;
    }

    /**
     * The larger of countRange[1] and count wins: count 3 with range {1, 1} gives 3, and count 1
     * with range {1, 9} gives 9. countRange needs at least two entries here, and getMinCount needs
     * at least one.
     */
    public final int getMaxCount() {
        int maxCount = countRange[1];
        return maxCount < count ? count : maxCount;
    }

    public final int getMinCount() {
        return countRange[0];
    }

    public final boolean getSameSelected() {
        return sameSelected;
    }

    public final void setSameSelected(boolean sameSelected) {
        this.sameSelected = sameSelected;
    }

    public final boolean getShowUploadTips() {
        return showUploadTips;
    }

    public final void setShowUploadTips(boolean showUploadTips) {
        this.showUploadTips = showUploadTips;
    }

    public final String getSizeType() {
        return sizeType;
    }

    public final void setSizeType(String sizeType) {
        this.sizeType = sizeType;
    }

    public final String[] getSourceType() {
        return sourceType;
    }

    public final void setSourceType(String[] sourceType) {
        this.sourceType = sourceType;
    }
}
