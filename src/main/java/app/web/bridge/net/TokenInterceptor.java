/*
 * Adds access_token, common_params and app_id headers to every request passing through the OkHttp
 * chain. The token comes from AppGlobals.token when set; otherwise it is looked up in shared
 * preferences and then from CoreToAppLotusApi, and a non-empty result is written back to both.
 */
package app.web.bridge.net;

import android.text.TextUtils;

import app.log.Logger2;
import app.sdk.core.AppGlobals;
import app.sdk.core.ServiceLocator;
import app.params.CommonParams;
import app.storage3.SharedPrefs;

import com.renvozo.dacommon.lotus.ActorLotusApi;
import com.renvozo.dacore.lotus.CoreToAppLotusApi;

import java.io.IOException;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class TokenInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        Request request = chain.request();
        Objects.requireNonNull(request);
        Request.Builder newRequestBuilder = request.newBuilder();
        // Lookup runs only while the global token is empty, so after one success later requests
        // skip preferences and the service.
        if (TextUtils.isEmpty(AppGlobals.token)) {
            SharedPrefs instance = SharedPrefs.instance;
            String string = instance.getString("SHARED_KEY_USER_TOKEN", "");
            if (TextUtils.isEmpty(string)) {
                string = ServiceLocator.get(CoreToAppLotusApi.class).fetchToken();
            }
            // An empty result is not stored, so the lookup repeats on the next request.
            if (!TextUtils.isEmpty(string)) {
                instance.putString("SHARED_KEY_USER_TOKEN", string);
                AppGlobals.token = string;
            }
            // A non-empty token is logged as ***; only an empty value appears as is.
            ServiceLocator.log(Intrinsics.stringPlus("token = ", TextUtils.isEmpty(string) ? string : "***"));
        }
        String token = AppGlobals.token;
        String appId = ServiceLocator.get(ActorLotusApi.class).fetchAppId();
        String params = CommonParams.getParams();
        newRequestBuilder.addHeader("access_token", token);
        newRequestBuilder.addHeader("common_params", params);
        newRequestBuilder.addHeader("app_id", appId);
        Logger2.log(Intrinsics.stringPlus("access_token: ", newRequestBuilder));
        Response response = chain.proceed(newRequestBuilder.build());
        Intrinsics.checkNotNullExpressionValue(response, "chain.proceed(newRequestBuilder.build())");
        return response;
    }
}
