/*
 * Sends one statistics event asynchronously. run() builds the common request parameters, adds the
 * event fields captured at construction, logs them through AccountStatistics, adds headers through
 * RequestHelper and enqueues the request on RequestHelper's shared client. The token, base URL and
 * client id are read from AccountSession when run() executes, not when the task is built.
 */
package account.net.interceptor;

import android.text.TextUtils;

import account.session.AccountSession;
import app.account.request.RequestHelper;
import com.renvozo.library.account.common.enums.SceneType;
import net.jalvovia.HttpClient;
import net.jalvovia.RequestBuilder;

import java.util.HashMap;

public class StatisticsTask implements Runnable {

    /**
     * Captured once. run() puts category, action and label even when they are null, but sends
     * page, type and thirdCondition only when they are non-empty.
     */
    public final String category;
    public final String action;
    public final String label;
    public final SceneType sceneType;
    public final String page;
    public final String type;
    public final String thirdCondition;

    public StatisticsTask(String category, String action, String label,
            SceneType sceneType, String page, String type, String thirdCondition) {
        this.category = category;
        this.action = action;
        this.label = label;
        this.sceneType = sceneType;
        this.page = page;
        this.type = type;
        this.thirdCondition = thirdCondition;
    }

    @Override
    public void run() {
        RequestBuilder builder = new RequestBuilder();
        // May be null or empty. The header is then omitted, but the same value is still passed to
        // RequestHelper.addHeaders.
        String token = AccountSession.getAccessToken();
        if (!TextUtils.isEmpty(token)) {
            builder.addHeader("Access-Token", token);
        }

        String baseUrl = AccountSession.getApiBaseUrl() + "/statistics/event.json";
        builder.setBaseUrl(baseUrl);

        HashMap<String, String> commonParams = RequestHelper
                .buildCommonParams(AccountSession.getClientId());
        commonParams.put("category", category);
        commonParams.put("action", action);
        commonParams.put("label", label);
        // Only the two half-screen scene types set source_from; any other scene, including null,
        // sends none.
        if (sceneType == SceneType.HALF_SCREEN) {
            String popupSourceFrom = AccountStatistics.getPopupSourceFrom();
            commonParams.put("source_from", popupSourceFrom);
        } else if (sceneType == SceneType.AD_HALF_SCREEN) {
            String popupSourceFrom = SceneType.AD_HALF_SCREEN.getType();
            commonParams.put("source_from", popupSourceFrom);
        }
        if (!TextUtils.isEmpty(page)) {
            commonParams.put("page", page);
        }
        if (!TextUtils.isEmpty(type)) {
            commonParams.put("type", type);
        }
        if (!TextUtils.isEmpty(thirdCondition)) {
            commonParams.put("thirdCondition", thirdCondition);
        }
        // Read at run time, so a change to the flag between construction and run() affects this
        // event.
        if (AccountStatistics.sceneSwitch) {
            commonParams.put("scene", "switch");
        }
        // Logged before addHeaders receives the map, so the log shows the parameters as built
        // here.
        AccountStatistics.logEventMap(commonParams);

        RequestHelper.addHeaders(builder, false, token, commonParams, false);

        HttpClient client = RequestHelper.getInstance();
        client.attachRequest(builder, null);
        client.enqueue(builder, null, client.okHttpClient);
    }
}
