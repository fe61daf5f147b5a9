/*
 * Builds and enqueues one statistics request on the thread that runs it. It reads the access
 * token, base URL and client id from AccountSession at run time rather than at construction.
 * AccountStatistics.reportCategoryEvent creates it and submits it to TaskExecutor.executor, and
 * the response is not inspected because a null callback is passed.
 */
package account.net.interceptor;

import android.text.TextUtils;

import com.renvozo.library.account.common.enums.SceneType;

import java.util.HashMap;

import account.login.util.LoginPlanConfig;
import app.account.request.RequestHelper;
import account.session.AccountSession;
import net.jalvovia.HttpClient;
import net.jalvovia.RequestBuilder;

/**
 * Sends one statistics event with category, label, scene and the optional page data.
 */
public final class EventReportTask implements Runnable {
    public final String category;
    public final String label;
    /**
     * reportCategoryEvent passes its action argument into this slot, so that string is sent as
     * scene.
     */
    public final String scene;
    public final SceneType sceneType;
    public final String value;
    public final String page;
    public final String type;
    public final String thirdCondition;

    public EventReportTask(String category, String label, String scene, SceneType sceneType, String value, String page, String type, String thirdCondition) {
        this.category = category;
        this.label = label;
        this.scene = scene;
        this.sceneType = sceneType;
        this.value = value;
        this.page = page;
        this.type = type;
        this.thirdCondition = thirdCondition;
    }

    @Override
    public final void run() {
        RequestBuilder request = new RequestBuilder();

        String accessToken = AccountSession.getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            request.addHeader("Access-Token", accessToken);
        }
        request.setBaseUrl(AccountSession.getApiBaseUrl() + "/statistics/event.json");

        String clientId = AccountSession.getClientId();
        HashMap<String, String> data = RequestHelper.buildCommonParams(clientId);
        data.put("category", category);
        // action is fixed at 1, whatever the caller passed.
        data.put("action", "1");
        data.put("label", label);
        if (!TextUtils.isEmpty(scene)) {
            data.put("scene", scene);
        }
        if (sceneType == SceneType.HALF_SCREEN) {
            // Computes inline the same two strings as AccountStatistics.getPopupSourceFrom.
            data.put("source_from", LoginPlanConfig.isMainlandLoginPlan() ? "mta_native_pop_ups" : "phone_pop_ups");
        } else if (sceneType == SceneType.AD_HALF_SCREEN) {
            data.put("source_from", SceneType.AD_HALF_SCREEN.getType());
        }

        // Optional fields are added only when non-empty, so null and empty strings both leave the
        // key out.
        if (!TextUtils.isEmpty(value)) {
            data.put("value", value);
        }
        if (!TextUtils.isEmpty(page)) {
            data.put("page", page);
        }
        if (!TextUtils.isEmpty(type)) {
            data.put("type", type);
        }
        if (!TextUtils.isEmpty(thirdCondition)) {
            data.put("thirdCondition", thirdCondition);
        }
        // Put after the optional scene so that, when sceneSwitch is true, scene=switch replaces
        // any scene from the constructor. Example: scene "2" with the flag set sends scene=switch.
        if (AccountStatistics.sceneSwitch) {
            data.put("scene", "switch");
        }

        AccountStatistics.logEventMap(data);
        RequestHelper.addHeaders(request, false, accessToken, data, false);
        HttpClient statisticHttpClient = RequestHelper.getInstance();
        statisticHttpClient.attachRequest(request, null);
        statisticHttpClient.enqueue(request, null, statisticHttpClient.okHttpClient);
    }
}
