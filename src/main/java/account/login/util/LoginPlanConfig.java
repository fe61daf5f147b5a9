/*
 * Holds static login-plan switches read from stored preferences, plus an in-memory silent-login
 * flag. initGeYanPlatforms must run before the three geYan flags are read, because they stay null
 * until then. isSilentLoginAllowed combines the history-login preference, the flag set through
 * setSilentLogin and the inverse of the mainland plan setting.
 */
package account.login.util;

import com.renvozo.library.account.bean.AccountSdkConfigBean;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.List;

import account.model.NamedOption;
import account.session.AccountSession;
import account.session.SessionState;
import com.renvozo.account.util.CommonUtils;

public class LoginPlanConfig {
    public static volatile Boolean geYanCmccEnabled;
    public static volatile Boolean geYanCtccEnabled;
    public static volatile Boolean geYanCuccEnabled;
    public static boolean silentLoginEnabled;
    public static List<NamedOption> historyLoginList;

    /**
     * 初始化各运营商是否开通
     */
    public static void initGeYanPlatforms() {
        AccountSdkConfigBean.PlatformsInfo platforms = new AccountSdkConfigBean.PlatformsInfo();
        // A missing preference reads as 0, so an operator counts as enabled only when its stored
        // value is exactly 1.
        platforms.geYanCMCC = CommonUtils.getIntPrefOrDefault("PlatformSupport", "getui_cmcc", 0);
        platforms.geYanCTCC = CommonUtils.getIntPrefOrDefault("PlatformSupport", "getui_ctcc", 0);
        platforms.geYanCUCC = CommonUtils.getIntPrefOrDefault("PlatformSupport", "getui_cucc", 0);

        geYanCmccEnabled = platforms.geYanCMCC == 1;
        geYanCtccEnabled = platforms.geYanCTCC == 1;
        geYanCuccEnabled = platforms.geYanCUCC == 1;
    }

    /**
     * 根据 initConfig 的 need_phone 配置决定绑定手机的界面模式
     */
    public static BindUIMode resolveBindUIMode(BindUIMode bindUIMode) {
        // Trace: need_phone 1 always gives CANCEL_AND_BIND. With a null argument, 2 gives
        // IGNORE_AND_BIND and any other value gives CANCEL_AND_BIND. A non-null argument with any
        // value other than 1 comes back unchanged.
        final int needPhone = CommonUtils.getIntPref("initConfig", "need_phone");
        BindUIMode newBindUIMode = bindUIMode;
        if (needPhone == 1) {
            newBindUIMode = BindUIMode.CANCEL_AND_BIND;
        }
        if (bindUIMode == null) {
            if (needPhone == 2) {
                newBindUIMode = BindUIMode.IGNORE_AND_BIND;
            } else {
                newBindUIMode = BindUIMode.CANCEL_AND_BIND;
            }
        }
        return newBindUIMode;
    }

    /**
     * 是否开启静默登录
     */
    public static boolean isSilentLoginAllowed() {
        return isHistoryLoginOpen() && silentLoginEnabled && !isMainlandLoginPlan();
    }

    /**
     * 是否开启历史账号展示
     */
    public static boolean isHistoryLoginOpen() {
        // Defaults to true when the preference is unset.
        return CommonUtils.getBooleanPref("initConfig", "historyLoginOpen", true);
    }

    /**
     * 是否使用国内登录方案
     */
    public static boolean isMainlandLoginPlan() {
        SessionState sessionState = AccountSession.session;
        return CommonUtils.getIntPref("initConfig", "mainland_login_plan") == 1;
    }

    /**
     * 读取 operators_after 配置开关
     */
    public static boolean isOperatorsAfter() {
        // An unset value counts as 1, so this is true unless operators_after is stored with some
        // other value.
        return CommonUtils.getIntPrefOrDefault("initConfig", "operators_after", 1) == 1;
    }

    /**
     * 静默登录开关
     */
    public static void setSilentLogin(boolean switchState) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logDebug("setSilentLogin: " + switchState);
        }
        // The flag is only assigned here in memory; nothing in this method stores it in
        // preferences.
        silentLoginEnabled = switchState;
    }
}
