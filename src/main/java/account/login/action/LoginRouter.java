/*
 * Chooses which login page to open and opens it. The public entry points read the recent history
 * user, the carrier quick-login phone, the plan flags in LoginPlanConfig and the SSO accounts held
 * in LoginSsoState, then pick a page number. Most paths end in startLoginActivity, which either
 * shows the page inside the half-screen activity or launches the full-screen activity for it.
 * routeByPhoneOrHistory and startPlatformLogin are shared fallbacks: the first tries quick login
 * before SMS or platform login, and the second opens page 2 after prepareLoginSession has set
 * countryCode and verifyCode. SSO pages are only chosen after setSsoBeans has filled
 * LoginSsoState.
 */
package account.login.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.login.AccountSdkLoginActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginEmailActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginRecentActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginSsoActivity;
import com.renvozo.library.account.activity.login.AccountSdkPlatformLoginActivity;
import com.renvozo.library.account.activity.screen.AccountSdkAdLoginScreenActivity;
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenActivity;
import com.renvozo.library.account.bean.AccountSdkClientConfigs;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.AdLoginSession;
import com.renvozo.library.account.open.DefaultLoginScene;
import com.renvozo.library.account.open.UI;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.login.LoginSession;

import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import account.sdk.util.AccountSdkUtils;
import account.login.util.LoginPlanConfig;
import account.flow.listener.screen.LoginFlowNavigator;
import account.session.LoginConfig;
import account.net.interceptor.AccountStatistics;
import account.internal.JsonUtils;

/**
 * Holds no state of its own; the static entry points reach the instance helpers through INSTANCE.
 */
public final class LoginRouter {

    public static final LoginRouter INSTANCE = new LoginRouter();

    public static void startAdLoginScreen(Context context, AdLoginSession adLoginSession, int preLogin) {
        startAdLoginScreen(context, adLoginSession, preLogin, false);
    }

    /**
     * Picks the ad login page from preLogin and the shared state. page starts at 3. A negative
     * preLogin with a selected SSO account gives 0. Otherwise, preLogin below 1 with silent login
     * allowed and a recent device password gives 1. Otherwise, preLogin of 3 or more, or no quick
     * phone, gives 4. For example, preLogin 2 with a quick phone keeps 3, and preLogin 2 without
     * one gives 4.
     */
    public static final void startAdLoginScreen(Context context, AdLoginSession adLoginSession, int preLogin, boolean reportStatistics) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(adLoginSession, "adLoginSession");
        // Non-null is asserted here, so an empty string, not null, means there is no carrier
        // number.
        String quickPhone = AccountSdkUtils.getQuickLoginPhone(context);
        Intrinsics.checkNotNullExpressionValue(quickPhone, "getQuickLoginPhone(context)");
        AccountSdkUserHistoryBean recentHistory = AccountSdkUtils.getRecentUserHistory();
        int page = 3;
        if (preLogin < 0 && LoginSsoState.selectedBean != null) {
            page = 0;
        } else if (preLogin < 1 && LoginPlanConfig.isSilentLoginAllowed()
                && !TextUtils.isEmpty(recentHistory == null ? null : recentHistory.getDevicePassword())) {
            page = 1;
        } else if (preLogin >= 3 || TextUtils.isEmpty(quickPhone)) {
            page = 4;
        }
        // Prefer the device-password login when the SSO account is the recent history user
        if (page == 0 &&
                LoginPlanConfig.isSilentLoginAllowed() && !TextUtils.isEmpty(recentHistory == null ? null : recentHistory.getDevicePassword()) &&
                Intrinsics.areEqual(LoginSsoState.selectedUid, recentHistory == null ? null : recentHistory.getUid())) {
            // Example: preLogin -1 and a selected SSO account whose uid equals the recent user's
            // uid, with silent login allowed and a device password, first gives 0 and then ends
            // here at 1.
            page = 1;
        }
        // The statistic records the final page, after the override above.
        if (reportStatistics) {
            AccountStatistics.reportPageStatistic("C0A0L1", page, SceneType.AD_HALF_SCREEN);
        }
        // A navigator host receives a fragment for the page instead of having a new activity
        // started.
        if (context instanceof LoginFlowNavigator) {
            ((LoginFlowNavigator) context).removeFragment(AccountSdkAdLoginScreenActivity.FACTORY.createFragment(page, true, false));
        } else {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(adLoginSession, "adLoginSession");
            Intent intent = new Intent(context, AccountSdkAdLoginScreenActivity.class);
            boolean isActivity = context instanceof Activity;
            if (!isActivity) {
                // Starting an activity from a non-Activity context requires a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("page", page);
            intent.putExtra("ad_login_session", adLoginSession);
            context.startActivity(intent);
            // The enter animation can only be overridden on an Activity.
            if (isActivity) {
                ((Activity) context).overridePendingTransition(R.anim.accountsdk_dialog_activity_enter, 0);
            }
        }
    }

    /**
     * Picks the login page from the keepAlive flag, the SSO accounts, the recent history user and
     * the plan flags, checked in that order. Each branch returns after its launch, so only one
     * page is requested per call.
     */
    public static final void startLogin(Context context, LoginSession loginSession, Fragment target) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(loginSession, "loginSession");
        // With keepAlive set, a VIP SSO account or an enabled VIP history user sends the session
        // to the recent-accounts page 14.
        if (loginSession.keepAlive) {
            // A VIP account among the SSO or history accounts opens the recent-account page
            if (!LoginSsoState.filterVipBeans(true).isEmpty()) {
                startLoginActivity(context, 14, target, loginSession);
                return;
            }
            List<AccountSdkUserHistoryBean> historyList = AccountSdkUtils.getUserHistoryList();
            boolean hasVipUser = false;
            // Only enabled history entries count; a null or empty list means there is no VIP user.
            if (historyList != null && !historyList.isEmpty()) {
                for (AccountSdkUserHistoryBean history : historyList) {
                    if (history.isEnabled() && history.isVip()) {
                        hasVipUser = true;
                        break;
                    }
                }
            }
            if (hasVipUser) {
                startLoginActivity(context, 14, target, loginSession);
                return;
            }
            // No VIP account was found, so keepAlive is cleared on the session itself and the
            // remaining checks run as for a normal login.
            loginSession.keepAlive = false;
        }
        AccountSdkUserHistoryBean recentHistory = AccountSdkUtils.getRecentUserHistory();
        boolean hasDevicePassword = !TextUtils.isEmpty(recentHistory == null ? null : recentHistory.getDevicePassword());
        // Silent login needs a recent user shown in recents, the plan allowing it, and a stored
        // device password.
        boolean isSilentLoginEnabled = recentHistory != null && recentHistory.isShowInRecent()
                && LoginPlanConfig.isSilentLoginAllowed() && hasDevicePassword;
        boolean isMainlandPlan = LoginPlanConfig.isMainlandLoginPlan();
        // filterVipBeans(false) copies vipBeans, which setSsoBeans fills with every SSO account
        // when none matches a preferred client id. This part is therefore true whenever any SSO
        // account is stored.
        boolean canAutoLoginNow = loginSession.agreementChecked && loginSession.autoLogin
                && (isSilentLoginEnabled || !LoginSsoState.filterVipBeans(false).isEmpty());
        // The mainland plan never takes this auto-login shortcut. When the shortcut is not taken,
        // an agreed session with a selected SSO account goes to SSO page 0, unless silent login is
        // possible for that same uid; in that case the recent-user paths below take over.
        if (!isMainlandPlan && canAutoLoginNow) {
            startLoginActivity(context, 14, target, loginSession);
            return;
        } else if (loginSession.agreementChecked && LoginSsoState.selectedBean != null
                && (!isSilentLoginEnabled || !Intrinsics.areEqual(LoginSsoState.selectedUid, recentHistory == null ? null : recentHistory.getUid()))) {
            // SSO login with another app's account
            startLoginActivity(context, 0, null, loginSession);
            return;
        }

        // Computed before the null branch, so prepareLoginSession receives false there.
        boolean showHistory = recentHistory != null;
        LoginRouter router = INSTANCE;
        // Without a recent user, the non-mainland plan tries quick login first, while mainland
        // goes straight to platform login.
        if (recentHistory == null) {
            if (!isMainlandPlan) {
                router.routeByPhoneOrHistory(context, loginSession, target, recentHistory, LoginPlanConfig.isOperatorsAfter());
            } else {
                router.prepareLoginSession(loginSession, isMainlandPlan, showHistory, hasDevicePassword, false);
                router.startPlatformLogin(context, loginSession, target);
            }
            return;
        }
        AccountSdkClientConfigs configs = AccountSdkClientConfigs.getInstance();
        String lastLoginPhoneByUid = recentHistory.getPhone();
        String email = recentHistory.getEmail();
        String platform = recentHistory.getPlatform();
        // The recent user's email is kept as the session password for the email page reached at
        // the end.
        loginSession.password = email;
        if (!Intrinsics.areEqual(AccountSdkPlatform.EMAIL.getValue(), platform)) {
            // A third-party recent login is routed by phone in two cases: a non-mainland plan that
            // lacks silent login or a device password, or a session with neither agreementChecked
            // nor autoLogin. Otherwise it opens platform login with isThirdLogined true.
            if (AccountSdkPlatform.isThirdLogin(platform, configs)) {
                boolean isThirdLogined = true;
                if (!isMainlandPlan && (!LoginPlanConfig.silentLoginEnabled || !hasDevicePassword) || !(loginSession.agreementChecked || loginSession.autoLogin)) {
                    router.routeByPhoneOrHistory(context, loginSession, target, recentHistory, LoginPlanConfig.isOperatorsAfter());
                    return;
                } else {
                    router.prepareLoginSession(loginSession, isMainlandPlan, showHistory, hasDevicePassword, isThirdLogined);
                    router.startPlatformLogin(context, loginSession, target);
                    return;
                }
            } else {
                // A phone on record chooses between quick login (3) and SMS (4), so this path
                // never reaches the email page.
                if (!TextUtils.isEmpty(lastLoginPhoneByUid)) {
                    String quickPhone = AccountSdkUtils.getQuickLoginPhone(context);
                    Intrinsics.checkNotNullExpressionValue(quickPhone, "getQuickLoginPhone(context)");
                    if (quickPhone.length() > 0) {
                        String remarks = loginSession.remark;
                        // With no remark, quick login needs the carrier number to match the last
                        // phone. With a remark, it needs the carrier number to differ from the
                        // remark. Example: a masked quick phone equal to the last phone, with an
                        // empty remark, gives page 3.
                        if (remarks == null || remarks.length() == 0
                                ? AccountSdkUtils.isSameMaskedPhone(quickPhone, lastLoginPhoneByUid)
                                : !AccountSdkUtils.isSameMaskedPhone(quickPhone, loginSession.remark)) {
                            loginSession.userName = quickPhone;
                            startLoginActivity(context, 3, target, loginSession);
                            return;
                        }
                    }
                    // Also reached when no carrier number is available.
                    startLoginActivity(context, 4, target, loginSession);
                    return;
                }
                // With no phone and no email on record, the route falls back by plan.
                if (TextUtils.isEmpty(email)) {
                    if (isMainlandPlan) {
                        boolean isThirdLogined = false;
                        router.prepareLoginSession(loginSession, isMainlandPlan, showHistory, hasDevicePassword, isThirdLogined);
                        router.startPlatformLogin(context, loginSession, target);
                    } else {
                        router.routeByPhoneOrHistory(context, loginSession, target, recentHistory, LoginPlanConfig.isOperatorsAfter());
                    }
                    return;
                }
            }
        }
        // Email login always opens the full-screen page
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(loginSession, "loginSession");
        // Reached when the recent platform is email, or when it is not third-party and there is an
        // email but no phone.
        Intent emailIntent = new Intent(context, AccountSdkLoginEmailActivity.class);
        emailIntent.putExtra("login_session", loginSession.copy(UI.FULL_SCREEN));
        if (!(context instanceof Activity)) {
            emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(emailIntent);
    }

    /**
     * Builds a fresh LoginSession from the builder for each route. SMS_LOGIN opens page 4
     * directly, PHONE goes through routeWithHistory with the recent user, and every other scene
     * uses startLogin.
     */
    public static final void startLoginWithBuilder(Context context, LoginConfig builder) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(builder, "builder");
        // The builder is logged only when debug logging is on.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logDebug("AccountSdkLoginRouter: " + "login " + builder);
        }
        if (builder.scene == DefaultLoginScene.SMS_LOGIN) {
            startLoginActivity(context, 4, null, new LoginSession(builder));
        } else if (builder.scene == DefaultLoginScene.PHONE) {
            routeWithHistory(context, new LoginSession(builder), null, AccountSdkUtils.getRecentUserHistory());
        } else {
            startLogin(context, new LoginSession(builder), null);
        }
    }

    /**
     * Opens quick login when a carrier number is present. Otherwise it opens SMS when
     * isOperatorsAfter is set, or else platform login with countryCode defaulted to 6 when unset.
     */
    public static final void startQuickLogin(Context context, Fragment target, LoginSession loginSession) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(loginSession, "loginSession");
        int page;
        if (!TextUtils.isEmpty(AccountSdkUtils.getQuickLoginPhone(context))) {
            // The number is fetched again and stored as the session user name for page 3.
            loginSession.userName = AccountSdkUtils.getQuickLoginPhone(context);
            page = 3;
        } else if (LoginPlanConfig.isOperatorsAfter()) {
            page = 4;
        } else {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(loginSession, "loginSession");
            if (loginSession.countryCode == null || loginSession.countryCode.length() == 0) {
                loginSession.countryCode = "6";
            }
            page = 2;
        }
        startLoginActivity(context, page, target, loginSession);
    }

    /**
     * Opens a page number chosen by the routers. target is only passed on along the half-screen
     * path.
     */
    public static final void startLoginActivity(Context context, int page, Fragment target, LoginSession loginSession) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(loginSession, "loginSession");

        UI ui = loginSession.ui;
        // Page statistics are reported only for sessions with showRegister, tagged as half or full
        // screen from ui.
        if (loginSession.showRegister) {
            AccountStatistics.reportPageStatistic("C0A0L1", page, ui == UI.HALF_SCREEN ? SceneType.HALF_SCREEN : SceneType.FULL_SCREEN);
        }
        // Half-screen pages are shown inside the login screen activity
        if (ui == UI.HALF_SCREEN) {
            // When already inside the login screen activity, the page is swapped in place instead
            // of starting another activity.
            if (context instanceof AccountSdkLoginScreenActivity) {
                ((AccountSdkLoginScreenActivity) context).showPage(page, target, loginSession);
            } else {
                AccountSdkLoginScreenActivity.start(context, loginSession, page);
            }
            return;
        }
        // On the full-screen path only pages 0, 2, 3, 4 and 14 open anything; any other number,
        // such as 1, does nothing here.
        switch (page) {
            // SSO login
            case 0:
                Intrinsics.checkNotNullParameter(context, "context");
                Intent ssoIntent = new Intent(context, AccountSdkLoginSsoActivity.class);
                if (!(context instanceof Activity)) {
                    ssoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                ssoIntent.putExtra("login_session", loginSession);
                context.startActivity(ssoIntent);
                break;
            // SMS login
            case 4:
                AccountSdkLoginSmsActivity.launch(context, loginSession);
                break;
            // Quick login with the carrier's phone number
            case 3:
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(loginSession, "loginSession");
                Intent quickIntent = new Intent(context, AccountSdkLoginActivity.class);
                quickIntent.putExtra("login_session", loginSession);
                if (!(context instanceof Activity)) {
                    quickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(quickIntent);
                break;
            // Platform login
            case 2:
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(loginSession, "loginSession");
                Intent platformIntent = new Intent(context, AccountSdkPlatformLoginActivity.class);
                platformIntent.putExtra("login_session", loginSession);
                if (!(context instanceof Activity)) {
                    platformIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(platformIntent);
                break;
            // Recent accounts
            case 14:
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(loginSession, "loginSession");
                Intent recentIntent = new Intent(context, AccountSdkLoginRecentActivity.class);
                recentIntent.putExtra("login_session", loginSession);
                if (!(context instanceof Activity)) {
                    recentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(recentIntent);
                break;
        }
    }

    /**
     * Sets countryCode and verifyCode on the session from the plan and history flags, and always
     * overwrites both. verifyCode is null except in the branches that serialise the flag map.
     * Example: non-mainland, history login open, a recent user, a device password and silent login
     * disabled give 4 and null.
     */
    public final void prepareLoginSession(LoginSession loginSession, boolean isMainlandPlan, boolean showHistory, boolean hasDevicePassword, boolean isThirdLogined) {
        boolean isHistoryLoginOpen = LoginPlanConfig.isHistoryLoginOpen();
        String countryId;
        String verifyCode;
        if (!isMainlandPlan) {
            // preferredPhone is always true here, because this branch only runs when
            // isMainlandPlan is false.
            Map<String, Boolean> params = MapsKt.mapOf(
                    new Pair<>("preferredPhone", !isMainlandPlan),
                    new Pair<>("loginHistoryEnable", isHistoryLoginOpen),
                    new Pair<>("lockHaveHistory", showHistory),
                    new Pair<>("isThirdLogined", isThirdLogined),
                    new Pair<>("devicePassword", hasDevicePassword),
                    new Pair<>("silentLoginStatus", LoginPlanConfig.silentLoginEnabled)
            );
            // With history login closed or no recent user, isOperatorsAfter alone decides.
            if (!isHistoryLoginOpen || !showHistory) {
                if (!LoginPlanConfig.isOperatorsAfter()) {
                    countryId = "0";
                    verifyCode = JsonUtils.toJson(params);
                } else {
                    countryId = "6";
                    verifyCode = null;
                }
            } else if (hasDevicePassword) {
                if (LoginPlanConfig.silentLoginEnabled) {
                    countryId = "0";
                    verifyCode = JsonUtils.toJson(params);
                } else {
                    countryId = "4";
                    verifyCode = null;
                }
            } else {
                countryId = "5";
                verifyCode = null;
            }
        } else {
            // Mainland gives 2 or 1 when history login is open, depending on whether a recent user
            // exists, and 3 otherwise; no JSON is attached.
            if (isHistoryLoginOpen) {
                countryId = showHistory ? "2" : "1";
            } else {
                countryId = "3";
            }
            verifyCode = null;
        }
        loginSession.countryCode = countryId;
        loginSession.verifyCode = verifyCode;
    }

    /**
     * Tries quick login first, then SMS or platform login depending on isOverseas. The carrier
     * number is checked against phoneExtra's number, then the recent user's phone, and last the
     * carrier number itself. In that last case only the remark check can reject it.
     */
    public final void routeByPhoneOrHistory(Context context, LoginSession loginSession, Fragment target, AccountSdkUserHistoryBean recentHistory, boolean isOverseas) {
        AccountSdkPhoneExtra phoneExtra = loginSession.phoneExtra;
        String quickPhone = AccountSdkUtils.getQuickLoginPhone(context);
        Intrinsics.checkNotNullExpressionValue(quickPhone, "getQuickLoginPhone(context)");
        boolean isPhoneValid = false;
        if (!TextUtils.isEmpty(quickPhone)) {
            String lastLoginPhoneByUid = phoneExtra != null && !(phoneExtra.phoneNum == null || phoneExtra.phoneNum.length() == 0)
                    ? phoneExtra.phoneNum
                    : recentHistory != null && !(recentHistory.getPhone() == null || recentHistory.getPhone().length() == 0)
                    ? recentHistory.getPhone()
                    : quickPhone;
            String remarks = loginSession.remark;
            // Example: a carrier number matching the recent user's phone, with a remark naming
            // another number, gives page 3. A remark with the same masked number sends the session
            // on to the fallback.
            isPhoneValid = AccountSdkUtils.isSameMaskedPhone(quickPhone, lastLoginPhoneByUid) &&
                    ! AccountSdkUtils.isSameMaskedPhone(quickPhone, remarks);

            if (isPhoneValid) {
                loginSession.userName = quickPhone;
                startLoginActivity(context, 3, target, loginSession);
                return;
            }
        }
        if (isOverseas) {
            startLoginActivity(context, 4, target, loginSession);
        } else {
            // The flags are recomputed from recentHistory so the platform page gets countryCode
            // and verifyCode from the current plan and recent user.
            boolean isMainlandPlan = LoginPlanConfig.isMainlandLoginPlan();
            boolean showHistory = recentHistory != null;
            String devicePassword = recentHistory == null ? null : recentHistory.getDevicePassword();
            boolean hasDevicePassword = !(devicePassword == null || devicePassword.length() == 0);
            boolean isThirdLogined = AccountSdkPlatform.isThirdLogin((recentHistory == null ? null : recentHistory.getPlatform()), AccountSdkClientConfigs.getInstance());
            prepareLoginSession(loginSession, isMainlandPlan, showHistory, hasDevicePassword, isThirdLogined);
            startPlatformLogin(context, loginSession, target);
        }
    }

    /**
     * Fills countryCode with 6 only when it is empty, so a value already set by
     * prepareLoginSession is kept, then opens page 2.
     */
    public final void startPlatformLogin(Context context, LoginSession loginSession, Fragment target) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(loginSession, "loginSession");
        if (loginSession.countryCode == null || loginSession.countryCode.length() == 0) {
            loginSession.countryCode = "6";
        }
        startLoginActivity(context, 2, target, loginSession);
    }

    /**
     * Bit value 8 in mask replaces reportStatistics with false; other bits are ignored.
     */
    public static void startAdLoginScreen$default(Context context, AdLoginSession adLoginSession, int preLogin, boolean reportStatistics, int mask) {
        startAdLoginScreen(context, adLoginSession, preLogin, (mask & 8) != 0 ? false : reportStatistics);
    }

    /**
     * Passes true as isOverseas, so this route ends in quick login or SMS and never in platform
     * login.
     */
    public static final void routeWithHistory(Context context, LoginSession loginSession, Fragment target, AccountSdkUserHistoryBean recentHistory) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(loginSession, "loginSession");
        INSTANCE.routeByPhoneOrHistory(context, loginSession, target, recentHistory, true);
    }
}
