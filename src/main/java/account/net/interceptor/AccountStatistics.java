/*
 * Sends account statistics events to the /statistics/event.json path of the account API as
 * fire-and-forget requests run on TaskExecutor.executor. The public report methods resolve the
 * current page name on the calling thread. They then queue a Runnable, either inline, an
 * EventReportTask or a StatisticsTask. The inline tasks and EventReportTask read the session's
 * access token, base URL and client id. They merge the common params with category, action and
 * label plus an optional value, page, source_from and scene, and enqueue the request with no
 * callback. The static sceneSwitch flag is read when those tasks run.
 */
package account.net.interceptor;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.HashMap;
import java.util.Map;

import app.support.context.AppContext2;
import account.flow.AccountActivityStack;
import account.internal.MobileOperatorUtil;
import account.internal.TaskExecutor;
import account.login.util.LoginPlanConfig;
import app.account.request.RequestHelper;
import account.session.AccountSession;
import net.jalvovia.HttpClient;
import net.jalvovia.RequestBuilder;

public class AccountStatistics {
    /**
     * Read by each task when it runs, not when the event is queued, so flipping it between a
     * report call and task execution changes that event. When true, scene=switch is put last and
     * replaces any scene set earlier.
     */
    public static boolean sceneSwitch;
    /**
     * Stays -1 until InitReportTask finds a stored access token. It is then set to the wall-clock
     * time just before the init request is enqueued, so it records the attempt, not a response.
     */
    public static long lastInitTimeMillis = -1;

    /**
     * Routes through reportCategoryEvent with null value, type and thirdCondition. The event
     * therefore gets action 1 from EventReportTask and no value field.
     */
    public static void reportSceneEvent(final SceneType sceneType, final String category, final String action, final String label) {
        // The action argument is not used here. reportCategoryEvent receives null as the action.
        reportCategoryEvent(sceneType, category, null, label, null, null, null);
    }

    public static void reportSceneEvent(final SceneType sceneType, final String category, final String action, final String label, final String value) {
        // Forwards all five arguments unchanged, so unlike the four-argument overload the action
        // is sent.
        reportEventWithValue(sceneType, category, action, label, value);
    }

    /**
     * Keys in params are merged after category, action and label, so params can replace them, but
     * source_from, page and scene are put afterwards and win over params. Example: params {page:
     * x} with a current page of sms sends page=sms, while an empty page name keeps x. Only
     * HALF_SCREEN adds source_from here.
     */
    public static void reportEventWithParams(final SceneType sceneType, final String category, final String action, final String label, final Map<String, String> params) {
        // Resolved on the caller's thread so the page reflects the scene at report time, not when
        // the executor reaches the task.
        final String page = getCurrentPageName();
        // The catch covers only building and submitting the task, such as a rejected submission;
        // exceptions thrown inside run are not caught here.
        try {
            Runnable task = new Runnable() {
                @Override public void run() {
                    RequestBuilder request = new RequestBuilder();

                    String accessToken = AccountSession.getAccessToken();
                    if (!TextUtils.isEmpty(accessToken)) {
                        request.addHeader("Access-Token", accessToken);
                    }
                    request.setBaseUrl(AccountSession.getApiBaseUrl() + "/statistics/event.json");

                    String clientId = AccountSession.getClientId();
                    HashMap<String, String> data = RequestHelper.buildCommonParams(clientId);
                    data.put("category", category);
                    data.put("action", action);
                    data.put("label", label);

                    if (params != null) {
                        data.putAll(params);
                    }

                    if (sceneType == SceneType.HALF_SCREEN) {
                        data.put("source_from", getPopupSourceFrom());
                    }
                    if (!TextUtils.isEmpty(page)) {
                        data.put("page", page);
                    }
                    if (sceneSwitch) {
                        data.put("scene", "switch");
                    }

                    logEventMap(data);
                    RequestHelper.addHeaders(request, false, accessToken, data, false);
                    HttpClient statisticHttpClient = RequestHelper.getInstance();
                    // The request is attached and then enqueued on the client's okHttpClient with
                    // a null callback, so the response is not examined here.
                    statisticHttpClient.attachRequest(request, null);
                    statisticHttpClient.enqueue(request, null, statisticHttpClient.okHttpClient);
                }
            };

            TaskExecutor.executor.execute(task);

        } catch (Exception e) {
            AccountSdkLog.logErrorWithThrowable(e.toString(), e);
        }
    }

    /**
     * Differs from reportEventWithParams in two ways. It takes a single value, put only when
     * non-empty. It also tags AD_HALF_SCREEN events with that scene type's own type string as
     * source_from.
     */
    public static void reportEventWithValue(final SceneType sceneType, final String category, final String action, final String label, final String value) {
        final String page = getCurrentPageName();
        try {
            Runnable task = new Runnable() {
                @Override public void run() {
                    RequestBuilder request = new RequestBuilder();

                    String accessToken = AccountSession.getAccessToken();
                    if (!TextUtils.isEmpty(accessToken)) {
                        request.addHeader("Access-Token", accessToken);
                    }
                    request.setBaseUrl(AccountSession.getApiBaseUrl() + "/statistics/event.json");

                    String clientId = AccountSession.getClientId();
                    HashMap<String, String> data = RequestHelper.buildCommonParams(clientId);
                    data.put("category", category);
                    data.put("action", action);
                    data.put("label", label);

                    if (!TextUtils.isEmpty(value)) {
                        data.put("value", value);
                    }
                    if (sceneType == SceneType.HALF_SCREEN) {
                        data.put("source_from", getPopupSourceFrom());
                    } else if (sceneType == SceneType.AD_HALF_SCREEN) {
                        data.put("source_from", SceneType.AD_HALF_SCREEN.getType());
                    }
                    if (!TextUtils.isEmpty(page)) {
                        data.put("page", page);
                    }
                    if (sceneSwitch) {
                        data.put("scene", "switch");
                    }

                    AccountStatistics.logEventMap(data);
                    RequestHelper.addHeaders(request, false, accessToken, data, false);
                    HttpClient statisticHttpClient = RequestHelper.getInstance();
                    statisticHttpClient.attachRequest(request, null);
                    statisticHttpClient.enqueue(request, null, statisticHttpClient.okHttpClient);
                }
            };

            TaskExecutor.executor.execute(task);

        } catch (Exception e) {
            AccountSdkLog.logErrorWithThrowable(e.toString(), e);
        }
    }

    /**
     * The full-screen and half-screen wrappers below fix the scene type and pass null for type and
     * thirdCondition.
     */
    public static void reportFullScreenEventWithValue(final String category, final String action, final String label, final String value) {
        reportCategoryEvent(SceneType.FULL_SCREEN, category, action, label, value, null, null);
    }

    public static void reportFullScreenEvent(final String category, final String action, final String label) {
        reportCategoryEvent(SceneType.FULL_SCREEN, category, action, label, null, null, null);
    }

    public static void reportHalfScreenEvent(final String category, final String action, final String label, final String value) {
        reportCategoryEvent(SceneType.HALF_SCREEN, category, action, label, value, null, null);
    }

    /**
     * The action argument goes into EventReportTask's scene slot, so it is sent as the scene
     * parameter while action is always 1. Example: action "5" yields scene=5 and action=1, unless
     * sceneSwitch replaces scene with switch.
     */
    public static void reportCategoryEvent(final SceneType sceneType, final String category, final String action, final String label,
            final String value, final String type, final String thirdCondition) {
        final String page = getCurrentPageName();
        try {
            Runnable task = new EventReportTask(category, label, action, sceneType, value, page, type, thirdCondition);
            TaskExecutor.executor.execute(task);

        } catch (Exception e) {
            AccountSdkLog.logErrorWithThrowable(e.toString(), e);
        }
    }

    /**
     * Captures the page name on the calling thread and hands the rest to StatisticsTask with its
     * last two arguments null.
     */
    public static void reportPageEvent(final SceneType sceneType, final String category, final String action, final String label) {
        final String page = getCurrentPageName();
        try {
            Runnable task = new StatisticsTask(category, action, label, sceneType, page, null, null);
            TaskExecutor.executor.execute(task);

        } catch (Exception e) {
            AccountSdkLog.logErrorWithThrowable(e.toString(), e);
        }
    }

    /**
     * The int page is mapped to a name through getPageName and is also compared with 3 inside the
     * task. Category is fixed at 0 and action at 1, so label identifies the page view. Example:
     * page 3 sends page=quick, plus the mobile operator name as value when one is found.
     */
    public static void reportPageStatistic(final String label, int page, final SceneType sceneType) {
        final String pageName = getPageName(page);
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logDebug("MTAccountStatistic requestStatisticPage label = " + label + ", page = " + pageName + ", "
                    + "sceneType = " + sceneType);
        }
        try {
            Runnable task = new Runnable() {
                @Override public void run() {
                    RequestBuilder request = new RequestBuilder();

                    String accessToken = AccountSession.getAccessToken();
                    if (!TextUtils.isEmpty(accessToken)) {
                        request.addHeader("Access-Token", accessToken);
                    }
                    request.setBaseUrl(AccountSession.getApiBaseUrl() + "/statistics/event.json");

                    String clientId = AccountSession.getClientId();
                    HashMap<String, String> data = RequestHelper.buildCommonParams(clientId);
                    data.put("label", label);
                    data.put("category", "0");
                    data.put("action", "1");

                    if (sceneType == SceneType.HALF_SCREEN) {
                        data.put("source_from", getPopupSourceFrom());
                    } else if (sceneType == SceneType.AD_HALF_SCREEN) {
                        data.put("source_from", SceneType.AD_HALF_SCREEN.getType());
                    }

                    if (!TextUtils.isEmpty(pageName)) {
                        data.put("page", pageName);
                    }
                    Context context = AppContext2.context;

                    // page 3 is the quick login page
                    if (page == 3) {
                        // When this yields null, no value field is added.
                        MobileOperator currentSdkOperator = MobileOperatorUtil.refreshOperator(context, false);
                        if (currentSdkOperator != null) {
                            String sdkType = MobileOperator.getStaticsOperatorName(currentSdkOperator);
                            data.put("value", sdkType);
                        }
                    }

                    if (sceneSwitch) {
                        data.put("scene", "switch");
                    }

                    logEventMap(data);
                    RequestHelper.addHeaders(request, false, accessToken, data, false);
                    HttpClient statisticHttpClient = RequestHelper.getInstance();
                    statisticHttpClient.attachRequest(request, null);
                    statisticHttpClient.enqueue(request, null, statisticHttpClient.okHttpClient);
                }
            };

            TaskExecutor.executor.execute(task);

        } catch (Exception e) {
            AccountSdkLog.logErrorWithThrowable(e.toString(), e);
        }

    }

    /**
     * Packs a pre-login outcome into params and sends it through reportEventWithParams as a
     * FULL_SCREEN event with category 10 and action 3. Example: from 1, success 0, account 1 and
     * an empty message give pre_login_from=network, value and network=1, with no pre_login_failed
     * or resultMsg. The account int is sent under the key network.
     */
    public static void reportPreLoginStatistic(String label, int from, int success, String value, int account, String message) {

        // from: 0 init, 1 network, 2 logout

        final String fromName;
        if (0 == from) {
            fromName = "init";
        } else if (2 == from) {
            fromName = "logout";
        } else if (1 == from) {
            fromName = "network";
        } else {
            // Any other from value yields an empty name, and pre_login_from is then left out.
            fromName = "";
        }
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logDebug("MTAccountStatistic requestStaticsPreLogin label = " + label + ", from = " + fromName
                    + ", code= " + success);
        }
        HashMap<String, String> data = new HashMap<>();
        if (!TextUtils.isEmpty(fromName)) {
            data.put("pre_login_from", fromName);
        }

        if (0 != success) {
            data.put("pre_login_failed", String.valueOf(success));
        }

        if (!TextUtils.isEmpty(message)) {
            data.put("resultMsg", message);
        }

        // value is put even when null, since HashMap accepts a null value.
        data.put("value", value);
        data.put("network", String.valueOf(account));

        reportEventWithParams(SceneType.FULL_SCREEN, "10", "3", label, data);
    }

    /**
     * Any exception from looking up the current scene id is swallowed and yields an empty name,
     * which the report methods treat as no page field.
     */
    public static String getCurrentPageName() {
        String pageName;
        try {
            pageName = getPageName(AccountActivityStack.getCurrentSceneId());
        } catch (Exception e) {
            pageName = "";
        }
        return pageName;
    }

    /**
     * Maps a scene id to the label sent as page. Ids without a case, such as 11, 12, 13 or
     * negatives, return an empty string and so add no page field.
     */
    public static String getPageName(int page) {
        switch (page) {
            case 3:
                return "quick";
            case 10:
                return "ad_quick";
            case 4:
                return "sms";
            case 9:
                return "ad_sms";
            case 6:
                return "phone_register";
            case 1:
                return "history";
            case 2:
                return "platform";
            case 7:
                return "email";
            case 8:
                return "email_register";
            case 5:
                return "password";
            case 0:
                return "sso";
            case 15:
                return "switch";
            case 14:
                return "recent";
            default:
                return "";
        }
    }

    /**
     * Half-screen events get one of two fixed source_from strings, chosen by whether the mainland
     * login plan is active.
     */
    public static String getPopupSourceFrom() {
        return LoginPlanConfig.isMainlandLoginPlan() ? "mta_native_pop_ups" : "phone_pop_ups";
    }

    /**
     * Logs only when debug logging is on; keys missing from data print as null.
     */
    public static void logEventMap(HashMap<String, String> data) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logInfo("category:"
                    + data.get("category") + ",cation:" + data.get("action")
                    + ",label:" + data.get("label") + ",value:" + data.get("value")
                    + ",source_from:" + data.get("source_from") + ",page:" + data.get("page"));
        }
    }
}
