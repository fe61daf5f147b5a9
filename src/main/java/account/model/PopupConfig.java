/*
 * Gson fills the private fields from the page's JSON by their serialized names, and the read-only
 * getters hand the values out unchanged; the three is-methods turn the single type text into the
 * page style.
 */
package account.model;

import com.google.gson.annotations.SerializedName;

/**
 * The login request of an H5 page: the page style (full screen, half screen or an ad pop-up) and,
 * for the pop-up, its image, texts, colours and close icon.
 */
public class PopupConfig {
    /**
     * Exactly one of isFullscreen, isHalf and isPopup can be true; any other type text, or a
     * missing one, makes all three false.
     */
    @SerializedName("type")
    private String type;
    @SerializedName("half_second_title")
    private String halfSecondTitle;
    @SerializedName("popup_title_image")
    private String popupTitleImage;
    @SerializedName("popup_ok_text")
    private String popupOkText;
    /**
     * The colours stay as the text the page sent, so parsing them, and handling bad values, is up
     * to the caller.
     */
    @SerializedName("popup_ok_bg_color")
    private String popupOkBgColor;
    @SerializedName("popup_ok_text_color")
    private String popupOkTextColor;
    @SerializedName("popup_other_text_color")
    private String popupOtherTextColor;
    @SerializedName("popup_close_icon")
    private String popupCloseIcon;

    /**
     * The literal is on the left, so a null type gives false instead of throwing, and the match is
     * case-sensitive: "Fullscreen" is not full screen.
     */
    public boolean isFullscreen() {
        return "fullscreen".equals(type);
    }

    public boolean isHalf() {
        return "half".equals(type);
    }

    public boolean isPopup() {
        return "popup".equals(type);
    }

    public String getHalfSecondTitle() {
        return halfSecondTitle;
    }

    public String getPopupTitleImage() {
        return popupTitleImage;
    }

    public String getPopupOkText() {
        return popupOkText;
    }

    public String getPopupOkBgColor() {
        return popupOkBgColor;
    }

    public String getPopupOkTextColor() {
        return popupOkTextColor;
    }

    public String getPopupOtherTextColor() {
        return popupOtherTextColor;
    }

    public String getPopupCloseIcon() {
        return popupCloseIcon;
    }
}
