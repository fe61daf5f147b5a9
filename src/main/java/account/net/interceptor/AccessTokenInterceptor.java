/*
 * Adds the session's access token as an Access-Token header to outgoing requests. It does this
 * unless the request already has that header or carries a non-empty Skip-Access-Token header,
 * which is removed instead.
 */
package account.net.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import account.sdk.util.AccountSdkUtils;
import account.session.AccountSession;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

public final class AccessTokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        String accessToken = AccountSession.getAccessToken();
        // Throws ClassCastException if OkHttp passes any other Chain implementation.
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        Request request = realChain.request();

        // An empty Skip-Access-Token value counts as absent, so the token may still be added.
        String h = request.headers().get("Skip-Access-Token");
        if (h == null || h.length() == 0) {
            // Add the token only when the request carries none of its own
            if (TextUtils.isEmpty(request.headers().get("Access-Token"))
                    && !TextUtils.isEmpty(accessToken)) {
                request = AccountSdkUtils.addHeader(request, "Access-Token", accessToken);
            }
        } else {
            // Skip marker present: remove it and send without adding the token
            request = AccountSdkUtils.removeHeader(request, "Skip-Access-Token");
        }

        return realChain.proceed(request);
    }
}
