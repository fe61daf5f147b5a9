/*
 * Turns an analytics request from a web page into a tracked event. The constructor registers a
 * parameter callback; when the page's parameter JSON arrives it is read as a type plus a string
 * map, each map entry becomes an analytics parameter, three fixed app-side parameters are
 * appended, and the whole list is sent with app id 1 and event id 1020.
 */
package account.webbridge.scheme;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.protocol.AccountSdkJsFunChangePhone;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import account.sdk.util.AccountSdkUtils;
import account.internal.JsonUtils;
import com.renvozo.account.util.CommonUtils;
import analytics.core.sdk.event.model.Event;
import app.webview.script.BaseScript2;

import kotlin.jvm.internal.Intrinsics;

public final class StaticsRequestHandler extends BaseSchemeHandler {

    public StaticsRequestHandler(Activity context, CommonWebView webView, Uri uri) {
        super(context, webView, uri);

        requestParams(new ParamCallback(AccountSdkJsFunChangePhone.Model.class) {
                @Override
                public void onResponse(String value) {
                    // Overriding onResponse skips the default parsing into the callback's model
                    // class; the JSON is read as WebH5Statics instead.
                    Intrinsics.checkNotNullParameter(value, "value");
                    WebH5StaticsHandler.WebH5Statics webH5Statics = (WebH5StaticsHandler.WebH5Statics) JsonUtils
                        .fromJson(value, WebH5StaticsHandler.WebH5Statics.class);
                    // A null parse result ends the call without tracking anything.
                    if (webH5Statics == null) {
                        return;
                    }
                    String eventName = webH5Statics.getType();
                    Map<String, String> params = webH5Statics.getParams();
                    // A missing type or params field makes these checks throw NullPointerException
                    // before any event is built.
                    Intrinsics.checkNotNullParameter(eventName, "eventName");
                    Intrinsics.checkNotNullParameter(params, "map");
                    Collection paramList = (Collection) new ArrayList();
                    for (String key : params.keySet()) {
                        paramList.add(new Event.AnalyticsParam(key, params.get(key)));
                    }
                    // Appended after the page's entries, e.g. params {page=bind} yield page=bind,
                    // platform_type=app, account_sdk_version, mainland_login_plan in that order.
                    paramList.add(new Event.AnalyticsParam("platform_type", "app"));
                    paramList.add(new Event.AnalyticsParam("account_sdk_version", "3.5.0"));

                    String key = "initConfig";
                    String subKey = "mainland_login_plan";

                    // The stored int preference is sent as its decimal text.
                    String mainlandLoginPlan = String.valueOf(CommonUtils.getIntPref(key, subKey));
                    paramList.add(new Event.AnalyticsParam(subKey, mainlandLoginPlan));
                    Collection paramCollection = (Collection) paramList;
                    Event.AnalyticsParam[] paramArray = (Event.AnalyticsParam[]) paramCollection.toArray(
                        new Event.AnalyticsParam[0]);

                    int appId = 1;
                    int eventId = 1020;
                    AccountSdkUtils.trackEventSimple(
                        appId,
                        eventId,
                        eventName,
                        Arrays.copyOf(paramArray, paramArray.length));
                }

                @Override
                public void onModelParsed(UnProguard model) {
                    AccountSdkJsFunChangePhone.Model changePhoneModel = (AccountSdkJsFunChangePhone.Model) model;
                }
            });
    }

}
