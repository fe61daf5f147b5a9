package sdk.core.library.account.theme;

import android.graphics.drawable.Drawable;

/**
 * Holds the optional theme of the account pages. Colors and resources left at 0 (and a null
 * drawable) keep the layout's own look; with no theme config at all every page keeps its
 * defaults.
 */
public class AccountSdkThemePresenter {
    /**
     * Null means there is no theme. Callers check it before reading any field.
     */
    private static ThemeConfig themeConfig;

    public static ThemeConfig getThemeConfig() {
        return themeConfig;
    }

    public static class ThemeConfig {
        public int hintTextColorOfSearchBox;
        public Drawable searchBackground;
        public int rootBackgroundColor;
        public int groupBackgroundColor;
        public int groupTextColor;
        public int codeTextColor;
        public int dividerColor;
        public int nameTextColor;
        public int itemBackgroundRes;
    }
}
