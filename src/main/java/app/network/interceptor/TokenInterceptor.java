/*
 * Adds three headers to every outgoing request: an access token, an app id and a string of common
 * parameters. The token comes from AppGlobals.token. When that is empty, it is looked up first in
 * SharedPrefs and then from the CoreToAppLotusApi service. A non-empty result is cached in both
 * places, so later requests skip the lookup.
 */
package app.network.interceptor;

import android.text.TextUtils;

import com.renvozo.dacore.lotus.CoreToAppLotusApi;

import java.io.IOException;
import java.util.Objects;

import app.sdk.core.AppGlobals;
import app.sdk.core.ServiceLocator;
import app.params.CommonParams;
import app.storage3.SharedPrefs;

import kotlin.jvm.internal.Intrinsics;

import com.blankj.utilcode.util.LogUtils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

public final class TokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        RealInterceptorChain realInterceptorChain = (RealInterceptorChain) chain;
        Request request = realInterceptorChain.request();
        Objects.requireNonNull(request);
        Request.Builder newRequestBuilder = request.newBuilder();

        // The lookup runs only while the in-memory token is empty; once set, preferences and the
        // service are not consulted again.
        if (TextUtils.isEmpty(AppGlobals.token)) {
            SharedPrefs sharedPrefs = SharedPrefs.instance;
            String token = sharedPrefs.getString("SHARED_KEY_USER_TOKEN", "");
            if (TextUtils.isEmpty(token)) {
                // dacore的通用token.
                token = ServiceLocator.get(CoreToAppLotusApi.class).fetchToken();
            }
            if (!TextUtils.isEmpty(token)) {
                sharedPrefs.putString("SHARED_KEY_USER_TOKEN", token);
                // Stored only when non-empty, so a failed lookup is retried on the next request.
                AppGlobals.token = token;
            }
            // The token value is masked as "***" in the log, and nothing is written when it is
            // empty.
            ServiceLocator.log(Intrinsics.stringPlus("token = ", TextUtils.isEmpty(token) ? "" : "***"));
        }

        String accessToken = AppGlobals.token;
        String commonParams = CommonParams.build();
        // addHeader appends rather than replaces, so an Access_Token header already on the request
        // would be sent alongside this one.
        newRequestBuilder.addHeader("Access_Token", accessToken);
        // The app id is fetched from the service on every request rather than cached.
        String appId = ServiceLocator.get(CoreToAppLotusApi.class).fetchAppId();

        newRequestBuilder.addHeader("app_id", appId);
        newRequestBuilder.addHeader("common_params", commonParams);

        LogUtils.d(Intrinsics.stringPlus("access_token: ", TextUtils.isEmpty(accessToken) ? "" : "***"));
        final Response response = realInterceptorChain.proceed(newRequestBuilder.build());
        Intrinsics.checkNotNullExpressionValue(response, "chain.proceed(newRequestBuilder.build())");
        return response;
    }
}
