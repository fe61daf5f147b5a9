/*
 * Runs form POSTs and GETs synchronously on OkHttp. Each request is built from the URL, the
 * headers and the params' map, executed on the calling thread, and its whole body is read as text
 * before the handler is called. A bad URL or an I/O error gives onFailure with status 0, a null
 * body and the exception. A non-2xx reply gives onFailure with its status code and body text.
 */
package app.sdk.http;

import android.content.Context;

import com.renvozo.asynchttp.RequestParams;

import org.apache.http.Header;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The web scripts' synchronous HTTP client: each call runs on the caller's thread and has told
 * its handler the outcome when it returns.
 */
public class KeyValueStore {
    /**
     * One client is shared by every call on this instance, with 15-second connect and read
     * timeouts.
     */
    public final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    /** A form POST (contentType is that of the form). */
    public void post(Context context, String url, Header[] headers, RequestParams params, String contentType,
                     ResponseHandler handler) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            // Each param becomes one form field; with null params an empty form is posted.
            for (Map.Entry<String, String> entry : params.params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        Request request;
        try {
            // OkHttp throws IllegalArgumentException while building when the URL or a header is
            // malformed, and that is reported as status 0 before any network work.
            request = newRequest(url, headers).post(form.build()).build();
        } catch (IllegalArgumentException e) {
            handler.onFailure(0, null, e);
            return;
        }
        execute(request, handler);
    }

    /** A GET, with params added to the query. */
    public void get(Context context, String url, Header[] headers, RequestParams params, ResponseHandler handler) {
        HttpUrl httpUrl;
        try {
            httpUrl = HttpUrl.get(url);
        } catch (IllegalArgumentException e) {
            handler.onFailure(0, null, e);
            return;
        }
        if (params != null) {
            HttpUrl.Builder builder = httpUrl.newBuilder();
            for (Map.Entry<String, String> entry : params.params.entrySet()) {
                // addQueryParameter encodes each key and value and keeps any query the URL already
                // has.
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            httpUrl = builder.build();
        }
        execute(newRequest(httpUrl.toString(), headers).get().build(), handler);
    }

    private Request.Builder newRequest(String url, Header[] headers) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Header header : headers) {
                builder.addHeader(header.getName(), header.getValue());
            }
        }
        return builder;
    }

    private void execute(Request request, ResponseHandler handler) {
        // try-with-resources closes the response, and with it the body, after the handler returns.
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            // The body is read in full before the status is checked, so failures also carry the
            // server's text; a missing body becomes the empty string.
            String text = body == null ? "" : body.string();
            if (response.isSuccessful()) {
                handler.onSuccess(response.code(), text);
            } else {
                handler.onFailure(response.code(), text, null);
            }
        } catch (IOException | IllegalArgumentException e) {
            handler.onFailure(0, null, e);
        }
    }

    /** Receives the outcome of one call. */
    public abstract static class ResponseHandler {
        public abstract void onSuccess(int statusCode, String body);

        /**
         * Failures are ignored unless a subclass overrides this; body and error may be null.
         */
        public void onFailure(int statusCode, String body, Throwable error) {
        }
    }
}
