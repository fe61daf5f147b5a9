package app.web.bridge.net;

import android.text.TextUtils;

import app.log.util.impl.Logger2;
import app.sdk.core.AppGlobals;
import app.sdk.core.ServiceLocator;
import app.sdk.core.params.CommonParams;
import app.sdk.core.prefs.SharedPrefs;

import com.renvozo.dacommon.lotus.ActorLotusApi;
import com.renvozo.dacore.lotus.CoreToAppLotusApi;

import java.io.IOException;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import p.c0;
import p.g0.g.f;
import p.t;
import p.y;

/**
 * OkHttp-style interceptor that adds access_token, common_params and app_id to each outgoing
 * request.
 */
public final class TokenInterceptor implements t {
    @Override
    public c0 a(t.a chain) throws IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        f realChain = (f) chain;
        y request = realChain.f;
        Objects.requireNonNull(request);
        y.a newRequestBuilder = new y.a(request);
        // The token is only loaded when the in-memory copy is empty: stored preference first, then
        // the core module; a non-empty result is saved back to both.
        if (TextUtils.isEmpty(AppGlobals.token)) {
            SharedPrefs instance = SharedPrefs.instance;
            String string = instance.getString("SHARED_KEY_USER_TOKEN", "");
            if (TextUtils.isEmpty(string)) {
                string = ServiceLocator.get(CoreToAppLotusApi.class).fetchToken();
            }
            if (!TextUtils.isEmpty(string)) {
                instance.putString("SHARED_KEY_USER_TOKEN", string);
                AppGlobals.token = string;
            }
            // A non-empty token is masked as "***" in the log; an empty one is printed as is.
            ServiceLocator.log(Intrinsics.stringPlus("token = ", TextUtils.isEmpty(string) ? string : "***"));
        }
        String str = AppGlobals.token;
        String fetchAppId = ServiceLocator.get(ActorLotusApi.class).fetchAppId();
        String params = CommonParams.getParams();
        newRequestBuilder.c.a("access_token", str);
        newRequestBuilder.c.a("common_params", params);
        newRequestBuilder.c.a("app_id", fetchAppId);
        Logger2.log(Intrinsics.stringPlus("access_token: ", newRequestBuilder));
        // Proceeds with the rebuilt request but keeps the chain's other three values unchanged.
        c0 response = realChain.b(newRequestBuilder.a(), realChain.b, realChain.c, realChain.d);
        Intrinsics.checkNotNullExpressionValue(response, "chain.proceed(newRequestBuilder.build())");
        return response;
    }
}
