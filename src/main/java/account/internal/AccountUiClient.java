/*
 * A plain holder with no behaviour: the host writes its public fields directly after construction
 * and the account pages read them, so any field a host leaves alone keeps the Java default of 0,
 * false or null.
 */
package account.internal;

import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The host's customisation of the account pages: colours and text sizes (resource ids or colour
 * values, 0: the default), icons, switches and the one-click login page layout. The host sets one
 * on its AccountConfig; AccountSession.getSessionData() hands it to the pages.
 */
public class AccountUiClient {
    /**
     * The icon fields are ints, unlike the Drawable fields further down, so they carry ids rather
     * than images; nothing in this class checks that an id or colour value is valid.
     */
    public int backIcon;
    public int closeIcon;
    public int questionIcon;
    public int buttonColor;
    public int buttonTextColor;
    public int buttonTextSize;
    public int cancelButtonTextColor;
    public int titleBarColor;
    public int titleBarHeight;
    public int textColor;
    public int textSize;
    public int titleTextColor;
    public int subTitleTextColor;
    public int noticeTitleTextColor;
    public int noticeContentTextColor;
    public int hintTextColor;
    public int highLightTextColor;
    public int dividerLineColor;
    public int topBarDividerColor;
    public int webViewRootBgColor;
    public int dialogBindSubTitle;
    public int brandColor;
    public int colorResId;
    public int highlightColorRes;
    public int leftMenuMarginLeft;
    public int themeStyle;
    public int titleStyle;
    public int screenOrientation;
    public int navColor;
    public int navTextColor;
    public int statusBarColor;
    public int logoSize;
    public int logoMarginTop;
    public int pageAnimation;
    public int logoWidth;
    public int logoHeight;
    public int inputColor;
    public int inputHint;
    public int maskColor;
    public int maskAlpha;
    public int dialogWidth;
    public int dialogMargin;
    public int privacyColor;
    public int privacyHeight;
    public int privacyMargin;
    public int privacyTop;
    public int toastColor;
    public int toastSize;
    public int toastMargin;
    public int toastTop;
    public int loadingColor;
    public int loadingSize;
    public int loadingMargin;
    public int loadingTop;
    /** Whether the loading progress shows; it does unless the host turns it off. */
    public boolean progressVisible = true;
    /**
     * Every boolean switch from here on starts false, so each feature it names stays off until the
     * host sets it; progressVisible above is the only switch that starts true.
     */
    public boolean titleBarHidden;
    public boolean loginEnabled;
    public boolean showTopBarDivider;
    public boolean hideLeftMenu;
    public boolean isResumeLoginPage;
    public boolean fromWebShowToolBar;
    public boolean enableCanvasAcceleration;
    public boolean enableLogin;
    public boolean enableRegister;
    public boolean enableSms;
    public boolean enableAgreement;
    public boolean enableFullScreen;
    public boolean enableDialogMode;
    public boolean enableCancelButton;
    public boolean enableDismiss;
    /**
     * The Drawable and String fields start null, so a page reading one the host never set gets
     * null and has to fall back on its own default.
     */
    public Drawable buttonBackground;
    public Drawable cancelButtonBackground;
    public Drawable logoDrawable;
    public String privacyText;
    public String privacyUrl;
    public String loadingText;
    public String sloganUrl;
    public int sloganRes;

    /**
     * The marker argument is unused and the body is empty, so construction sets nothing beyond the
     * field initialisers, leaving progressVisible true and every other field at its Java default.
     */
    public AccountUiClient(DefaultConstructorMarker marker) {
    }
}
