/*
 * Rewrites each outgoing OkHttp request from the fields in requestParams before handing it on down
 * the chain. intercept first applies the headers to a builder: a User-Agent suffix, a default JSON
 * Content-Type, then the configured headers. It then picks a branch by HTTP method. POST, DELETE,
 * PUT and PATCH requests that carry a body get a new body from buildRequestBody, which merges
 * requestParams' data into a form or JSON body. GET requests get a rebuilt query string. The
 * request is replaced by newBuilder.build() only in the branches that call it, and whatever
 * request results is passed to proceed.
 */
package app.webview.proxy;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.renvozo.webview.protocol.proxy.RequestProxyProtocol;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import app.webh5.module.GsonHolder2;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

import okio.Buffer;

/**
 * Holds the data, headers and JSON flag used on every request, plus the base User-Agent, both
 * fixed at construction.
 */
public final class ProxyRequestInterceptor implements Interceptor {
    public final RequestProxyProtocol.RequestParams requestParams;

    public final String userAgent;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        Request request = realChain.request();
        Intrinsics.checkNotNullExpressionValue(request, "chain.request()");
        Request.Builder newBuilder = new Request.Builder(request);
        // Appends a fixed marker to the caller's agent, e.g. "Mozilla/5.0" becomes "Mozilla/5.0
        // MTProxy/request"; userAgent is non-null, as the constructor checks.
        String ua = Intrinsics.stringPlus(this.userAgent, " MTProxy/request");
        // header() replaces any User-Agent already on the request instead of adding a second one.
        newBuilder.header("User-Agent", ua);

        // 非GET方法，对于使用post且未指定Content-Type的，使用application/json
        if (!Intrinsics.areEqual("GET", request.method()) && this.requestParams.getJson()) {
            String contentType = request.header("Content-Type");
            // An empty header value is treated the same as a missing one.
            if (contentType == null || contentType.length() == 0) {
                newBuilder.header("Content-Type", "application/json");
            }
        }

        // These run after the defaults above, so a configured User-Agent or Content-Type overrides
        // them; header() keeps one value per name.
        Map<String, String> headers = this.requestParams.getHeaders();
        if (headers != null) {
            Iterator iterator = headers.entrySet().iterator();
            while(iterator.hasNext()) {
                Map.Entry element = (Map.Entry)iterator.next();
                String key = (String)element.getKey();
                String value = (String)element.getValue();
                newBuilder.header(key, value);
            }
        }

        String method = request.method();
        if(method != null) {
            RequestBody body;
            // The cases match exact method strings, so only uppercase names take a branch; any
            // other method falls to default.
            switch (method) {
                case "POST":
                    body = request.body();
                    if (body != null) {
                        // method() keeps the verb and swaps in the merged body built from the
                        // original.
                        newBuilder.method("POST", buildRequestBody(body));
                        request = newBuilder.build();
                    }
                    Intrinsics.checkNotNullExpressionValue(request, "{\n                val body = origin.body()\n                if (body != null) {\n                    newBuilder.post(buildRequestBody(body)).build()\n                } else {\n                    origin\n                }\n            }");
                    break;
                case "DELETE":
                    body = request.body();
                    if (body != null) {
                        newBuilder.method("DELETE", buildRequestBody(body));
                        request = newBuilder.build();
                    }
                    Intrinsics.checkNotNullExpressionValue(request, "{\n                val body = origin.body()\n                if (body != null) {\n                    newBuilder.delete(buildRequestBody(body)).build()\n                } else {\n                    origin\n                }\n            }");
                    break;
                case "PUT":
                    body = request.body();
                    if (body != null) {
                        newBuilder.method("PUT", buildRequestBody(body));
                        request = newBuilder.build();
                    }
                    Intrinsics.checkNotNullExpressionValue(request, "{\n                val body = origin.body()\n                if (body != null) {\n                    newBuilder.put(buildRequestBody(body)).build()\n                } else {\n                    origin\n                }\n            }");
                    break;
                case "PATCH":
                    body = request.body();
                    if (body != null) {
                        newBuilder.method("PATCH", buildRequestBody(body));
                        request = newBuilder.build();
                    }
                    Intrinsics.checkNotNullExpressionValue(request, "{\n                val body = origin.body()\n                if (body != null) {\n                    newBuilder.patch(buildRequestBody(body)).build()\n                } else {\n                    origin\n                }\n            }");
                    break;
                case "GET": {
                    // The query is rebuilt with Android's Uri, starting from an empty query and
                    // the original parsed uri kept for reading.
                    Uri uri = Uri.parse(request.url().toString());
                    Uri.Builder urlBuilder = uri.buildUpon();
                    urlBuilder.clearQuery();
                    ArrayList keys = new ArrayList();
                    Map<String, JsonElement> data = this.requestParams.getData();
                    if (data != null) {
                        // Data entries go first, so they take precedence; values must be JSON
                        // primitives, since JsonElement.getAsString throws on objects and null.
                        Iterator dataIterator = data.entrySet().iterator();

                        while(dataIterator.hasNext()) {
                            Map.Entry it = (Map.Entry)dataIterator.next();
                            if (!keys.contains(it.getKey())) {
                                urlBuilder.appendQueryParameter((String)it.getKey(), ((JsonElement)it.getValue()).getAsString());
                                keys.add(it.getKey());
                            }
                        }
                    }

                    // Original parameters are appended only if data did not set them.
                    // getQueryParameter returns only the first value, so "?a=1&b=2&b=3" with data
                    // {a:"9"} becomes "?a=9&b=2".
                    Set<String> queryParameterNames = uri.getQueryParameterNames();
                    if (queryParameterNames != null) {
                        Iterator nameIterator = queryParameterNames.iterator();

                        while(nameIterator.hasNext()) {
                            String it = (String)nameIterator.next();
                            if (!keys.contains(it)) {
                                urlBuilder.appendQueryParameter(it, uri.getQueryParameter(it));
                                keys.add(it);
                            }
                        }
                    }

                    newBuilder.url(urlBuilder.build().toString());
                    request = newBuilder.build();
                    Intrinsics.checkNotNullExpressionValue(request, "{\n                val uri = Uri.parse(origin.url().toString())\n                val urlBuilder = uri.buildUpon()\n                urlBuilder.clearQuery()\n                val keys = ArrayList<String>()\n                requestParams.data?.forEach {\n                    if (!keys.contains(it.key)) {\n                        urlBuilder.appendQueryParameter(it.key, it.value.asString)\n                        keys.add(it.key)\n                    }\n                }\n                val queryParameterNames = uri.queryParameterNames\n                queryParameterNames?.forEach {\n                    if (!keys.contains(it)) {\n                        urlBuilder.appendQueryParameter(it, uri.getQueryParameter(it))\n                        keys.add(it)\n                    }\n                }\n                newBuilder.url(urlBuilder.build().toString()).build()\n            }");
                    break;
                }
                default:
                    break;
            }
        }

        // For methods with no branch, or bodies that are null, this is the request as it arrived.
        Response response = realChain.proceed(request);
        Intrinsics.checkNotNullExpressionValue(response, "chain.proceed(buildNewRequest(chain.request()))");
        return response;
    }

    /**
     * Merges requestParams' data into origin, keeping the body's kind. A form body gets data pairs
     * first and then original fields whose names are not yet present. Any other body is read as a
     * JSON object, and the data entries overwrite matching keys.
     */
    public final RequestBody buildRequestBody(RequestBody origin) throws IOException {
        RequestBody newBody;
        String source;
        if (origin instanceof FormBody) {
            // keys records names already added. Data keys are unique in the map, so a repeated
            // form field keeps only its first value: a=1,a=2,b=3 with data {b:"x"} gives b=x,a=1.
            ArrayList keys = new ArrayList();
            FormBody.Builder builder = new FormBody.Builder();
            Map<String, JsonElement> data = this.requestParams.getData();
            if (data != null) {
                Iterator iterator = data.entrySet().iterator();
                while(iterator.hasNext()) {
                    Map.Entry it = (Map.Entry)iterator.next();
                    if (!keys.contains(it.getKey())) {
                        String key = (String)it.getKey();
                        String value = ((JsonElement)it.getValue()).getAsString();
                        // A null key or value stops the merge with a NullPointerException carrying
                        // this message.
                        Objects.requireNonNull(key, "name == null");
                        Objects.requireNonNull(value, "value == null");
                        builder.add(key, value);
                        keys.add(it.getKey());
                    }
                }
            }

            FormBody form = (FormBody) origin;
            int size = form.size();
            for (int i = 0; i < size; i++) {
                String name = form.name(i);
                if (!keys.contains(name)) {
                    String value = form.value(i);
                    Objects.requireNonNull(name, "name == null");
                    Objects.requireNonNull(value, "value == null");
                    builder.add(name, value);
                    keys.add(name);
                }
            }

            newBody = builder.build();
            source = "{\n            val keys = ArrayList<String>()\n            val builder = FormBody.Builder()\n            requestParams.data?.forEach {\n                if (!keys.contains(it.key)) {\n                    builder.add(it.key, it.value.asString)\n                    keys.add(it.key)\n                }\n\n            }\n            for( i in 0 until  origin.size()) {\n                val key = origin.name(i)\n                if (!keys.contains(key)) {\n                    builder.add(key, origin.value(i))\n                    keys.add(key)\n                }\n            }\n            builder.build()\n        }";
        } else {
            Buffer buffer = new Buffer();
            // The whole body is copied into memory and decoded with the platform default charset.
            origin.writeTo(buffer);
            Gson gson = GsonHolder2.getGson();
            // MapTypeToken keeps each value as a JsonElement, so nested objects go back out
            // unchanged. A body that is not a JSON object makes Gson throw.
            Map map = (HashMap) gson.fromJson(buffer.readString(Charset.defaultCharset()), new MapTypeToken().getType());
            // Gson returns null for an empty body; an empty map lets the data alone form the new
            // body.
            if (map == null) {
                map = new HashMap();
            }
            Map<String, JsonElement> data = this.requestParams.getData();
            if (data != null) {
                Iterator iterator = data.entrySet().iterator();
                while(iterator.hasNext()) {
                    Map.Entry it = (Map.Entry)iterator.next();
                    Intrinsics.checkNotNullExpressionValue(map, "map");
                    map.put(it.getKey(), it.getValue());
                }
            }
            // A null media type adds no Content-Type of its own to the body, so the header set in
            // intercept is the one sent.
            newBody = RequestBody.create(null, gson.toJson(map));
            source = "{\n            val buffer = Buffer()\n            origin.writeTo(buffer)\n            val gsonHelper = GsonHelper.getInstance()\n            val string = buffer.readString(Charset.defaultCharset())\n            val map = gsonHelper.fromJson<HashMap<String, JsonElement>>(string, object:TypeToken<HashMap<String, JsonElement>>(){}.type)\n            requestParams.data?.forEach {\n               map[it.key] = it.value\n            }\n            RequestBody.create(null, gsonHelper.toJson(map))\n        }";
        }

        Intrinsics.checkNotNullExpressionValue(newBody, source);
        return newBody;
    }

    public ProxyRequestInterceptor(RequestProxyProtocol.RequestParams requestParams, String userAgent) {
        Intrinsics.checkNotNullParameter(requestParams, "requestParams");
        Intrinsics.checkNotNullParameter(userAgent, "userAgent");
        this.requestParams = requestParams;
        this.userAgent = userAgent;
    }
}
