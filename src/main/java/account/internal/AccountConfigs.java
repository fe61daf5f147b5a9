/*
 * Supplies the account UI's appearance and behaviour settings to callers through static getters
 * over the current session's AccountUiClient. Each getter asks AccountSession for that client and,
 * when there is none, returns a fixed fallback. No state is cached, so every call reflects
 * whichever client the session holds at that moment.
 */
package account.internal;

import com.renvozo.dreamavatar.R;
import account.session.AccountSession;

/**
 * UI customization values read from the session's {@link AccountUiClient}, with defaults when none is set.
 */
public class AccountConfigs {

    /**
     * Static flag that no getter in this class reads.
     */
    public static boolean enabled;

    public static int getTitleBarColor() {
        // getSessionData() is called once for the null check and again to read the field, so a
        // client cleared between the two calls would throw a NullPointerException.
        if (AccountSession.getSessionData() == null) {
            return 0;
        }
        return AccountSession.getSessionData().titleBarColor;
    }

    public static int getTitleBarHeight() {
        if (AccountSession.getSessionData() == null) {
            return 0;
        }
        return AccountSession.getSessionData().titleBarHeight;
    }

    public static boolean isTitleBarHidden() {
        if (AccountSession.getSessionData() == null) {
            // With no session client the title bar is reported hidden, whereas the numeric getters
            // fall back to 0.
            return true;
        }
        return AccountSession.getSessionData().titleBarHidden;
    }

    public static int getTextColor() {
        if (AccountSession.getSessionData() == null) {
            return 0;
        }
        return AccountSession.getSessionData().textColor;
    }

    public static int getTextSize() {
        if (AccountSession.getSessionData() == null) {
            return 0;
        }
        return AccountSession.getSessionData().textSize;
    }

    public static int getBackIcon() {
        AccountUiClient uiClient = AccountSession.getSessionData();
        if (uiClient != null) {
            int icon = uiClient.backIcon;
            // Zero is treated as "no icon configured", so a client that leaves backIcon at 0 still
            // gets the bundled back drawable.
            if (icon != 0) {
                return icon;
            }
        }
        return R.drawable.accountsdk_mtrl_back_sel;
    }

    public static int getButtonColor() {
        if (AccountSession.getSessionData() == null) {
            return 0;
        }
        return AccountSession.getSessionData().buttonColor;
    }

    public static int getCloseIcon() {
        AccountUiClient uiClient = AccountSession.getSessionData();
        if (uiClient != null) {
            int icon = uiClient.closeIcon;
            if (icon != 0) {
                return icon;
            }
        }
        return R.drawable.accountsdk_close_sel;
    }

    public static int getButtonTextSize() {
        if (AccountSession.getSessionData() == null) {
            return 0;
        }
        return AccountSession.getSessionData().buttonTextSize;
    }

    public static int getHighlightColorRes() {
        if (AccountSession.getSessionData() == null) {
            return 0;
        }
        return AccountSession.getSessionData().highlightColorRes;
    }

    public static int getQuestionIcon() {
        AccountUiClient uiClient = AccountSession.getSessionData();
        if (uiClient != null) {
            int icon = uiClient.questionIcon;
            if (icon != 0) {
                return icon;
            }
        }
        return R.drawable.account_question_mark_circle;
    }

    public static boolean isProgressVisible() {
        AccountUiClient uiClient = AccountSession.getSessionData();
        // Progress is shown by default: true when no client exists, otherwise the client's own
        // flag.
        return uiClient == null || uiClient.progressVisible;
    }

    public static boolean isLoginEnabled() {
        if (AccountSession.getSessionData() == null) {
            // Login stays disabled unless a session client explicitly enables it.
            return false;
        }
        return AccountSession.getSessionData().loginEnabled;
    }
}
