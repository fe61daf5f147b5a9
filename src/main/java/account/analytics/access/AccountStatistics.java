/*
 * Builds account analytics events and sends them through AccountSdkUtils.trackEventSimple, passing
 * the same first two arguments on every call. Event names are account_click, account_view,
 * login_result, or one chosen by the caller. Every event starts from commonParams, which holds
 * fixed SDK fields plus the shared static scenesEnter and a switch flag read from another class.
 * Screen fields are then added either from an AccountAccessPage or through buildSceneParams or
 * buildCommonParams. The many overloads differ in which scene label they hard-code and which
 * optional values a bit mask blanks out before the parameters are built.
 */
package account.analytics.access;

import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.AccountUserBean;
import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil;

import analytics.core.sdk.event.model.Event.AnalyticsParam;
import account.sdk.util.AccountSdkUtils;
import account.session.AccountSession;
import account.session.SessionState;
import com.renvozo.account.util.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

public final class AccountStatistics {

    /**
     * Single shared instance whose commonParams and booleanToString the static methods use; the
     * class has no instance fields.
     */
    public static final AccountStatistics instance = new AccountStatistics();

    /**
     * Shared by all events: when it is non-empty, commonParams adds it as scenes_enter, so setting
     * it affects every later event until it is cleared.
     */
    public static String scenesEnter;

    /**
     * Bits in mask clear optional values before they are used: 8 drops isAgree, 16 carrierName and
     * 32 currentAlert. For example, mask 24 keeps only currentAlert. The scene label is mapped as
     * in the AccountAccessPage constructor, and an unknown ordinal throws.
     */
    public static void logClickWithScene(SceneType sceneType, ScreenName screenName, String elementName, Boolean isAgree, String carrierName, ScreenName currentAlert, String ignoredName, String ignoredValue, int mask) {
        if ((mask & 8) != 0) {
            isAgree = null;
        }
        if ((mask & 16) != 0) {
            carrierName = null;
        }
        if ((mask & 32) != 0) {
            currentAlert = null;
        }
        String sceneTypeStr;
        switch (sceneType.ordinal()) {
            case 0:
                sceneTypeStr = "half";
                break;
            case 1:
                sceneTypeStr = "full";
                break;
            case 2:
                sceneTypeStr = "activity_pop_up";
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        ArrayList<AnalyticsParam> commonParams = buildSceneParams(sceneTypeStr, screenName, elementName, isAgree, carrierName, currentAlert);
        AnalyticsParam[] analyticsParamArr = commonParams.toArray(new AnalyticsParam[0]);
        AccountSdkUtils.trackEventSimple(1, 1020, "account_click", Arrays.copyOf(analyticsParamArr, analyticsParamArr.length));
    }

    /**
     * Passes mask 0, so nothing is cleared; the optional values are null already.
     */
    public static void logClickWithScene(SceneType sceneType, ScreenName screenName, String elementName) {
        logClickWithScene(sceneType, screenName, elementName, null, null, null, null, null, 0);
    }

    public static void logClickWithScene(SceneType sceneType, ScreenName screenName, String elementName, Boolean isAgree) {
        logClickWithScene(sceneType, screenName, elementName, isAgree, null, null, null, null, 0);
    }

    /**
     * Common parameters come first, then the page's own fields; logAccessPage differs only in the
     * event name account_view.
     */
    public static void logAccessClick(AccountAccessPage accessPage) {
        ArrayList<AnalyticsParam> commonParams = instance.commonParams();
        accessPage.appendParams(commonParams);
        AnalyticsParam[] analyticsParamArr = commonParams.toArray(new AnalyticsParam[0]);
        AccountSdkUtils.trackEventSimple(1, 1020, "account_click", analyticsParamArr);
    }

    public static void logAccessPage(AccountAccessPage accessPage) {
        ArrayList<AnalyticsParam> commonParams = instance.commonParams();
        accessPage.appendParams(commonParams);
        AnalyticsParam[] analyticsParamArr = commonParams.toArray(new AnalyticsParam[0]);
        AccountSdkUtils.trackEventSimple(1, 1020, "account_view", analyticsParamArr);
    }

    /**
     * Same as logHalfClick but with the full scene label; login_app_name is appended after the
     * scene fields only when it is non-empty.
     */
    public static void logFullClick(ScreenName screenName, String elementName, Boolean isAgree, String carrierName, ScreenName currentAlert, String loginAppName) {
        ArrayList<AnalyticsParam> arrayList = buildSceneParams("full", screenName, elementName, isAgree, carrierName, currentAlert);
        if (!(loginAppName == null || loginAppName.length() == 0)) {
            arrayList.add(new AnalyticsParam("login_app_name", loginAppName));
        }
        AnalyticsParam[] analyticsParamArr = arrayList.toArray(new AnalyticsParam[0]);
        AccountSdkUtils.trackEventSimple(1, 1020, "account_click", analyticsParamArr);
    }

    public static void logFullClick(ScreenName screenName, String elementName, Boolean isAgree) {
        logFullClick(screenName, elementName, isAgree, null, null, null);
    }

    /**
     * Makes the same call as the three-argument logFullClick.
     */
    public static void logFullClickWithDefaults(ScreenName screenName, String elementName, Boolean isAgree) {
        logFullClick(screenName, elementName, isAgree, null, null, null);
    }

    /**
     * These overloads pass flag 0, so no argument is cleared.
     */
    public static void logPopUpClick(ScreenName screenName, String elementName) {
        logPopUpClick(screenName, elementName, null, null, null, null, 0);
    }

    public static void logPopUpClick(ScreenName screenName, String elementName, Boolean isAgree) {
        logPopUpClick(screenName, elementName, isAgree, null, null, null, 0);
    }

    public static void logPopUpClick(ScreenName screenName, String elementName, Boolean isAgree, String carrierName) {
        logPopUpClick(screenName, elementName, isAgree, carrierName, null, null, 0);
    }

    public static void logHalfClick(ScreenName screenName, String elementName, Boolean isAgree, String carrierName, ScreenName currentAlert, String loginAppName) {
        ArrayList<AnalyticsParam> arrayList = buildSceneParams("half", screenName, elementName, isAgree, carrierName, currentAlert);
        if (!(loginAppName == null || loginAppName.length() == 0)) {
            arrayList.add(new AnalyticsParam("login_app_name", loginAppName));
        }
        AnalyticsParam[] analyticsParamArr = arrayList.toArray(new AnalyticsParam[0]);
        AccountSdkUtils.trackEventSimple(1, 1020, "account_click", analyticsParamArr);
    }

    /**
     * The flag bits differ from logClickWithScene: 4 drops isAgree, 8 carrierName and 32
     * loginAppName. For example, flag 12 reports neither is_agree nor carrier_name.
     */
    public static void logPopUpClick(ScreenName screenName, String elementName, Boolean isAgree, String carrierName, ScreenName currentAlert, String loginAppName, int flag) {  // includes theLogin app name
        if ((flag & 4) != 0) {
            isAgree = null;
        }
        if ((flag & 8) != 0) {
            carrierName = null;
        }
        if ((flag & 32) != 0) {
            loginAppName = null;
        }

        // the current alert is not reported for pop-ups
        ArrayList<AnalyticsParam> arrayList = buildSceneParams("activity_pop_up", screenName, elementName, isAgree, carrierName, null);
        if (!(loginAppName == null || loginAppName.length() == 0)) {
            arrayList.add(new AnalyticsParam("login_app_name", loginAppName));
        }
        AnalyticsParam[] analyticsParamArr = arrayList.toArray(new AnalyticsParam[0]);
        AccountSdkUtils.trackEventSimple(1, 1020, "account_click", analyticsParamArr);
    }

    /**
     * Reports the outcome of a login attempt. error_code is always added, and logLoginSuccess
     * passes 0 for it.
     */
    public static void logLoginResult(SceneType sceneType,
                                      ScreenName screenName,
                                      String loginMethod,
                                      String loginPlatform,
                                      int errorCode,
                                      AccountSdkLoginSuccessBean loginSuccessBean) {
        AccountStatistics statistics = instance;
        int ordinal = sceneType.ordinal();
        // Unlike the switch elsewhere, no ordinal throws here: 0 gives half, 2 activity_pop_up,
        // and every other ordinal, 1 included, gives full.
        String sceneTypeStr = ordinal != 0 ? ordinal != 2 ? "full" : "activity_pop_up" : "half";
        // Only the common fields plus screen_type and screen_name come from this call.
        ArrayList<AnalyticsParam> commonParams = buildCommonParams(statistics,sceneTypeStr, screenName, null, null, null,28);

        // A silence login method is reported as history; any other value is passed through as is.
        if (Intrinsics.areEqual(loginMethod, "silence")) {
            commonParams.add(new AnalyticsParam("login_method", "history"));
        }else{
            commonParams.add(new AnalyticsParam("login_method", loginMethod));
        }

        if (!(loginPlatform == null || loginPlatform.length() == 0)) {
            // An email platform adds no login_platform entry. The three operator names are
            // translated by getStaticsOperatorName, and any other non-empty platform is reported
            // as given.
            if (Intrinsics.areEqual(AccountSdkPlatform.EMAIL.getValue(), loginPlatform)) {
        } else if (Intrinsics.areEqual(MobileOperator.CUCC.getOperatorName(), loginPlatform)) {
            String staticsOperatorName = MobileOperator.getStaticsOperatorName(MobileOperator.CUCC);
            commonParams.add(new AnalyticsParam("login_platform", staticsOperatorName));
        } else if (Intrinsics.areEqual(MobileOperator.CMCC.getOperatorName(), loginPlatform)) {
            String staticsOperatorName = MobileOperator.getStaticsOperatorName(MobileOperator.CMCC);
            commonParams.add(new AnalyticsParam("login_platform", staticsOperatorName));
        } else if (Intrinsics.areEqual(MobileOperator.CTCC.getOperatorName(), loginPlatform)) {
            String staticsOperatorName = MobileOperator.getStaticsOperatorName(MobileOperator.CTCC);
            commonParams.add(new AnalyticsParam("login_platform", staticsOperatorName));
        } else {
            commonParams.add(new AnalyticsParam("login_platform", loginPlatform));
        }
        }

        commonParams.add(new AnalyticsParam("error_code", String.valueOf(errorCode)));
        // is_register, uid and has_phone need a success bean. uid also needs a user on that bean,
        // and has_phone is sent only for third-party platforms.
        if (loginSuccessBean != null) {
            commonParams.add(new AnalyticsParam("is_register", statistics.booleanToString(loginSuccessBean.isRegister_process())));
            AccountUserBean user = loginSuccessBean.getUser();
            if (user != null) {
                commonParams.add(new AnalyticsParam("uid", String.valueOf(user.getId())));
            }
            if (AccountSdkPlatform.isThirdPartAccount(loginPlatform)) {
                commonParams.add(new AnalyticsParam("has_phone", AccountSdkLoginThirdUtil.hasUserPhone(loginSuccessBean) ? "1" : "0"));
            }
        }

        AnalyticsParam[] analyticsParamArr = commonParams.toArray(new AnalyticsParam[0]);
        AccountSdkUtils.trackEventSimple(1, 1020, "login_result", analyticsParamArr);
    }

    /**
     * Lets callers send any event name with free-form extras. Each map entry becomes one parameter
     * after the common and screen fields, in the map's key iteration order. sceneType is taken as
     * an already formatted label.
     */
    public static void logEvent(String eventName, String sceneType, ScreenName screenName, Map<String, String> map) {
        AccountStatistics statistics = instance;
        ArrayList<AnalyticsParam> commonParams = buildCommonParams(statistics,sceneType, screenName, null, null, null,28);
        for (String key : map.keySet()) {
            commonParams.add(new AnalyticsParam(key, map.get(key)));
        }
        AnalyticsParam[] analyticsParamArr = commonParams.toArray(new AnalyticsParam[0]);
        AccountSdkUtils.trackEventSimple(1, 1020, eventName, Arrays.copyOf(analyticsParamArr, analyticsParamArr.length));
    }

    public static void logLoginSuccess(SceneType sceneType, ScreenName screenName, String loginMethod, String platform, AccountSdkLoginSuccessBean loginSuccessBean) {
        logLoginResult(sceneType, screenName, loginMethod, platform, 0, loginSuccessBean);
    }

    public static void logLoginResultWithDefaults(SceneType sceneType, ScreenName screenName, String loginMethod, String loginPlatform, int errorCode) {
        logLoginResult(sceneType, screenName, loginMethod, loginPlatform, errorCode, null);
    }

    // the login bean is never passed on
    public static void logLoginResultWithDefaults(SceneType sceneType, ScreenName screenName, String loginMethod, String loginPlatform, int errorCode, AccountSdkLoginSuccessBean loginSuccessBean, int mask) {
        logLoginResult(sceneType, screenName, loginMethod, loginPlatform, errorCode, null);
    }

    /**
     * Unlike AccountAccessPage.appendParams, this adds screen_type, screen_name and element_name
     * unconditionally. screenName must therefore not be null, and element_name is added even when
     * elementName is null.
     */
    public static ArrayList<AnalyticsParam> buildSceneParams(String sceneType, ScreenName screenName, String elementName, Boolean isAgree, String carrierName, ScreenName currentAlert) {
        AccountStatistics statistics = instance;
        ArrayList<AnalyticsParam> commonParams = statistics.commonParams();
        commonParams.add(new AnalyticsParam("screen_type", sceneType));
        commonParams.add(new AnalyticsParam("screen_name", screenName.getScreenName()));
        commonParams.add(new AnalyticsParam("element_name", elementName));
        if (!(carrierName == null || carrierName.length() == 0)) {
            commonParams.add(new AnalyticsParam("carrier_name", carrierName));
        }
        if (isAgree != null) {
            isAgree.booleanValue();
            commonParams.add(new AnalyticsParam("is_agree", statistics.booleanToString(isAgree.booleanValue())));
        }
        if (currentAlert != null) {
            commonParams.add(new AnalyticsParam("current_alert", currentAlert.getScreenName()));
        }
        return commonParams;
    }

    /**
     * Returns a new list on each call, so callers may append to it. The order is fixed: the five
     * base fields, then scene, then scenes_enter.
     */
    public ArrayList<AnalyticsParam> commonParams() {
        // The stored integer preference is sent as its decimal string.
        String operatorValue = String.valueOf(CommonUtils.getIntPref("initConfig", "mainland_login_plan"));
        SessionState session = AccountSession.session;
        ArrayList<AnalyticsParam> arrayListOf = CollectionsKt.arrayListOf(new AnalyticsParam("platform_type", "app"), new AnalyticsParam("account_sdk_version", "3.5.0"), new AnalyticsParam("account_h5_version", "3.3.7.0"), new AnalyticsParam("mainland_login_plan", operatorValue), new AnalyticsParam("abroad", booleanToString(false)));
        // This flag belongs to the AccountStatistics class in account.net.interceptor, not to this
        // class.
        if (account.net.interceptor.AccountStatistics.sceneSwitch) {
            arrayListOf.add(new AnalyticsParam("scene", "switch"));
        }

        if (!(scenesEnter == null || scenesEnter.length() == 0)) {
            String scenes = scenesEnter;
            arrayListOf.add(new AnalyticsParam("scenes_enter", scenes));
        }

        return arrayListOf;
    }

    /**
     * Uses the same mask bits as logPopUpClick: 4 clears isAgree, 8 carrierName and 32
     * loginAppName. currentAlert is not forwarded, so full clicks sent this way carry no
     * current_alert.
     */
    public static void logFullClickWithDefaults(ScreenName screenName, String elementName, Boolean isAgree, String carrierName, ScreenName currentAlert, String loginAppName, int mask) {
        logFullClick(screenName, elementName, (mask & 4) != 0 ? null : isAgree, (mask & 8) != 0 ? null : carrierName, null, (mask & 32) != 0 ? null : loginAppName);
    }

    /**
     * Mirrors the full variant but with the half label.
     */
    public static void logHalfClickWithDefaults(ScreenName screenName, String elementName, Boolean isAgree, String carrierName, ScreenName currentAlert, String loginAppName, int mask) {  // currentAlert unused
        logHalfClick(screenName, elementName, (mask & 4) != 0 ? null : isAgree, (mask & 8) != 0 ? null : carrierName, null, (mask & 32) != 0 ? null : loginAppName);
    }

    /**
     * Matches the 1 and 0 encoding that AccountAccessPage uses for its Boolean fields.
     */
    public String booleanToString(boolean value) {
        return value ? "1" : "0";
    }

    /**
     * Adds screen_type and screen_name after the common fields, skipping each one that is null.
     */
    public static ArrayList buildCommonParams(AccountStatistics statistics, String sceneType, ScreenName screenName, Boolean isAgree, ScreenName currentAlert, String carrierName, int mask) {
        ArrayList<AnalyticsParam> commonParams = statistics.commonParams();
        if (sceneType != null) {
            commonParams.add(new AnalyticsParam("screen_type", sceneType));
        }
        if (screenName != null) {
            commonParams.add(new AnalyticsParam("screen_name", screenName.getScreenName()));
        }

        return commonParams;
    }
}
