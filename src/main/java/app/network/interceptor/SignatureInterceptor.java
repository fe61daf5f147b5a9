/*
 * Adds a signature to each GET or POST request as three fields: sig, sigTime and sigVersion.
 * generateSignature gathers the query values, then the form values, plus the path without its
 * leading slash, and passes them to SigEntity. intercept puts the three results into the rebuilt
 * form body for POST or the query string for GET. If anything fails, the original unsigned request
 * is sent instead.
 */
package app.network.interceptor;

import android.app.Application;

import com.renvozo.secret.SigEntity;

import java.io.IOException;
import java.util.Iterator;
import java.util.Objects;

import app.sdk.core.AppGlobals;

import kotlin.jvm.internal.Intrinsics;

import com.blankj.utilcode.util.LogUtils;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

/**
 * 签名鉴权
 */
public final class SignatureInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");

        // Any exception while signing or rebuilding, including a failed cast, drops to the catch
        // below, which proceeds with the untouched original request.
        try {
            RealInterceptorChain realInterceptorChain = (RealInterceptorChain) chain;
            Request request = realInterceptorChain.request();
            Objects.requireNonNull(request);
            Request.Builder builder = request.newBuilder();
            // generateSignature returns null on failure; the null check right after then throws,
            // which routes the call to the unsigned fallback.
            String[] signature = generateSignature(request);
            Intrinsics.checkNotNull(signature);
            LogUtils.d("RequestSecurityInterceptor", Intrinsics.stringPlus("arr--->", signature.length));
            if (Intrinsics.areEqual("POST", request.method())) {
                FormBody.Builder formBuilder = new FormBody.Builder();
                // A POST whose body is not a FormBody fails this cast, and a bodiless POST fails
                // the null check; both fall back to the original request.
                FormBody formBody = (FormBody) request.body();
                Intrinsics.checkNotNull(formBody);
                int size = formBody.size();
                // Existing fields are copied with addEncoded so their already-encoded names and
                // values are not encoded a second time; the signature fields are then appended
                // with add, which encodes them.
                for (int i = 0; i < size; i++) {
                    formBuilder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
                }
                if (signature.length == 3) {
                    // Indexes 0, 1 and 2 match the order in which generateSignature fills the
                    // array.
                    formBuilder.add("sig", signature[0]);
                    formBuilder.add("sigTime", signature[1]);
                    formBuilder.add("sigVersion", signature[2]);
                } else {
                    formBuilder.add("sig", "");
                    formBuilder.add("sigTime", "");
                    formBuilder.add("sigVersion", "");
                }
                String method = request.method();
                builder.method(method, formBuilder.build());
            } else if (Intrinsics.areEqual("GET", request.method())) {
                HttpUrl url;
                if (signature.length == 3) {
                    // For GET the three values become extra query parameters on a copy of the URL;
                    // any body is left alone.
                    HttpUrl.Builder urlBuilder = request.url().newBuilder();
                    urlBuilder.addQueryParameter("sig", signature[0]);
                    urlBuilder.addQueryParameter("sigTime", signature[1]);
                    urlBuilder.addQueryParameter("sigVersion", signature[2]);
                    url = urlBuilder.build();
                } else {
                    HttpUrl.Builder urlBuilder = request.url().newBuilder();
                    urlBuilder.addQueryParameter("sig", "");
                    urlBuilder.addQueryParameter("sigTime", "");
                    urlBuilder.addQueryParameter("sigVersion", "");
                    url = urlBuilder.build();
                }
                builder.url(url);
                builder.build();
            }
            // Methods other than GET and POST reach this point with an unchanged copy of the
            // request.
            Request newRequest = builder.build();
            RealInterceptorChain realInterceptorChain2 = (RealInterceptorChain) chain;
            Response response = realInterceptorChain2.proceed(newRequest);
            Intrinsics.checkNotNullExpressionValue(response, "chain.proceed(builder.build())");
            return response;
        } catch (Exception e) {
            RealInterceptorChain realInterceptorChain2 = (RealInterceptorChain) chain;
            Response response = realInterceptorChain2.proceed(realInterceptorChain2.request());
            Intrinsics.checkNotNullExpressionValue(response, "chain.proceed(chain.request())");
            return response;
        }
    }

    /**
     * Returns the three signature parts, or null if signing throws; parameter names are not
     * signed, only values.
     */
    public final String[] generateSignature(Request request) {
        String method = request.method();
        HttpUrl url = request.url();
        int arrSize = url.querySize();
        RequestBody body = request.body();
        int bodySize;
        if (Intrinsics.areEqual("POST", method) && (body instanceof FormBody)) {
            bodySize = ((FormBody) body).size();
        } else {
            bodySize = 0;
        }
        // One slot per query occurrence plus one per form field, e.g. two query parameters and
        // three form fields give five slots.
        String[] retStringArr = new String[arrSize + bodySize];
        int index = 0;
        // queryParameterNames holds each distinct name once and queryParameter returns that name's
        // first value, so a repeated name such as a=1&a=2 fills one slot and leaves the last slot
        // null.
        Iterator<String> iterator = url.queryParameterNames().iterator();

        String next;
        while (iterator.hasNext()) {
            next = iterator.next();
            retStringArr[index] = url.queryParameter(next);
            index++;
        }
        if (bodySize > 0) {
            FormBody formBody = (FormBody) request.body();
            int start = 0;
            while (start < bodySize) {
                Intrinsics.checkNotNull(formBody);
                // Form values are taken in their encoded form, whereas queryParameter above
                // returns decoded values.
                retStringArr[index] = formBody.encodedValue(start);
                start++;
                index++;
            }
        }
        String path = url.encodedPath();
        Intrinsics.checkNotNullExpressionValue(path, "path2");
        // A path of "/v1/x" is passed as "v1/x".
        if (path.startsWith("/")) {
            path = path.substring(1);
            Intrinsics.checkNotNullExpressionValue(path, "this as java.lang.String).substring(startIndex)");
        }
        try {
            Application app = AppGlobals.application;
            // A missing application throws here, and the catch turns that into a null result.
            if (app == null) {
                Intrinsics.throwUninitializedPropertyAccessException("application");
            }
            Application application = app;
            LogUtils.d("RequestSecurityInterceptor", "generatorSig-->path-->" + path + "--strArr-->" + retStringArr + "---method-->" + method);
            SigEntity entity = SigEntity.generatorSig(path, retStringArr, "YOUR_ACCESS_KEY", application);
            String[] signature = new String[3];
            Intrinsics.checkNotNull(entity);
            LogUtils.d("RequestSecurityInterceptor", "generatorSig-->sig-->" + entity.sig + "--sigTime-->" + entity.sigTime + "---sigVersion-->" + entity.sigVersion);

            String sig = entity.sig;
            Intrinsics.checkNotNullExpressionValue(sig, "entity.sig");
            signature[0] = sig;
            String sigTime = entity.sigTime;
            Intrinsics.checkNotNullExpressionValue(sigTime, "entity.sigTime");
            signature[1] = sigTime;
            String sigVersion = entity.sigVersion;
            Intrinsics.checkNotNullExpressionValue(sigVersion, "entity.sigVersion");
            signature[2] = sigVersion;
            return signature;
        } catch (Throwable th) {
            return null;
        }
    }
}
