/*
 * Checks API responses after the network call and turns error codes in the JSON body into
 * ApiException. It reads the whole body into OkHttp's buffer and inflates a copy if it is
 * gzip-encoded. It decodes that copy with the body's charset, parses HTTP 200 bodies as JSON, and
 * throws when the "code" field is not 0. A debug-only branch logs the form parameters and the raw
 * body. The Response object itself is returned unchanged.
 */
package app.network.interceptor;

import android.text.TextUtils;

import com.renvozo.dacore.net.ApiException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;

import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.RealInterceptorChain;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

/**
 * 打印网络时使用
 */
public final class ResponseLogInterceptor implements Interceptor {

    /**
     * The request is sent first; all the work below only inspects the body that comes back.
     */
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");

        RealInterceptorChain realChain = (RealInterceptorChain) chain;

        Request request = realChain.request();
        Intrinsics.checkNotNullExpressionValue(request, "chain.request()");
        String responseUrl = request.url().toString();
        Intrinsics.checkNotNullExpressionValue(responseUrl, "request.url().toString()");

        Response response = realChain.proceed(request);
        Intrinsics.checkNotNullExpressionValue(response, "chain.proceed(request)");

        ResponseBody body = response.body();
        if (body != null) {
            Buffer buffer;
            BufferedSource source = body.source();
            // Asking for Long.MAX_VALUE bytes buffers the entire body without consuming it, so the
            // caller can still read the full body afterwards.
            source.request(Long.MAX_VALUE);
            Buffer buffer3 = source.buffer();
            Intrinsics.checkNotNullExpressionValue(buffer3, "source.buffer()");
            buffer = buffer3;

            // Inflation runs on a clone, so the original buffer stays compressed for downstream
            // readers; only an exact "gzip" header value triggers it.
            if (Intrinsics.areEqual("gzip", response.headers().get("Content-Encoding"))) {
                Buffer clone = buffer.clone();
                GzipSource gzipSource = new GzipSource(clone);

                Buffer buffer2 = new Buffer();
                buffer2.writeAll(gzipSource);
                buffer = buffer2;
            }

            JSONObject jsonObject = null;
            Charset charset;
            MediaType contentType = body.contentType();
            // Falls back to UTF-8 when there is no content type or it has no charset parameter.
            if ((contentType == null ? null : contentType.charset(StandardCharsets.UTF_8)) == null) {
                charset = StandardCharsets.UTF_8;
                Intrinsics.checkNotNullExpressionValue(charset, "{\n                    St…s.UTF_8\n                }");

            } else {
                charset = contentType.charset(StandardCharsets.UTF_8);
                Intrinsics.checkNotNull(charset);
                Intrinsics.checkNotNullExpressionValue(charset, "{\n                    co…TF_8)!!\n                }");
            }
            // Only HTTP 200 bodies are parsed and checked; any other status passes through
            // untouched.
            if (response.code() == HttpURLConnection.HTTP_OK) {
                String bufferString = buffer.clone().readString(charset);
                try {
                    // A body that is not a JSON object throws here and is caught below, leaving
                    // jsonObject null so the response is returned as is.
                    jsonObject = new JSONObject(bufferString);
                    // The block runs only when these two literals are equal; with "release" and
                    // "debug" it is skipped.
                    if (Intrinsics.areEqual("release", "debug")) {// 测试
                        RequestBody resBody;
                        Map<String, String> map = new LinkedHashMap<>();
                        Map m = map;

                        Request request2 = response.request();
                        if (request2 != null) {
                            resBody = request2.body();
                        } else {
                            resBody = null;
                        }
                        // Form fields go into an insertion-ordered map so the logged parameters
                        // keep their request order.
                        if (resBody != null && resBody instanceof FormBody && ((FormBody) resBody).size() > 0) {
                            int size = ((FormBody) resBody).size();
                            for (int index = 0; index < size; index++) {
                                String key = ((FormBody) resBody).encodedName(index);
                                Intrinsics.checkNotNullExpressionValue(key, "resBody.encodedName(index)");
                                String value = ((FormBody) resBody).encodedValue(index);
                                Intrinsics.checkNotNullExpressionValue(value, "resBody.encodedValue(index)");
                                m.put(key, value);
                            }
                        }

                        synchronized (m) {
                            if (!TextUtils.isEmpty(responseUrl)) {
                                Intrinsics.checkNotNull(responseUrl);
                                // Keeps only the part after the first ".com"; if there is none,
                                // indexOf gives -1 and the substring simply drops the first three
                                // characters.
                                String url = responseUrl.substring(responseUrl.indexOf(".com") + 4);
                                Intrinsics.checkNotNullExpressionValue(url, "this as java.lang.String).substring(startIndex)");
                                LogUtils.d(Intrinsics.stringPlus(url, " 接口请求参数"), GsonUtils.toJson(m));
                                LogUtils.log(35, url, bufferString);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    // A body with no "code" field yields -1, which is non-zero, so it still ends
                    // in an ApiException.
                    int code = jsonObject.optInt("code", -1);
                    String msg = jsonObject.optString("msg", "");

                    // 1102 and every other non-zero code throw the same ApiException; only code 0
                    // lets the response through.
                    if (code == 1102) {
                        Intrinsics.checkNotNullExpressionValue(msg, "msg");
                        throw new ApiException(code, msg);
                    } else if (code != 0) {
                        Intrinsics.checkNotNullExpressionValue(msg, "msg");
                        throw new ApiException(code, msg);
                    }
                }
            }
            Intrinsics.checkNotNull(response);
        }
        return response;
    }
}
