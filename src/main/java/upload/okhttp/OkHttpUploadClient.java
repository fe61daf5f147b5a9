/*
 * Sends uploads as POST requests through an OkHttp client built once from the server's timeouts
 * and a protocol list. upload turns a file or byte array into the body and wraps it when a cancel
 * or progress hook is given, so each chunk written checks the cancel flag and posts a progress
 * count. execute adds the caller's headers, attaches a RemoteAddress that AddressInterceptor fills
 * in, runs the call synchronously and converts the reply or the exception into a Puff.Response,
 * then records the server address in the request's statistics.
 */
package upload.okhttp;

import android.text.TextUtils;

import com.renvozo.puff.Puff;
import com.renvozo.puff.uploader.library.error.CancelledException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Protocol;

import org.json.JSONObject;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import pay.AppUtils;

import puff.log.PuffLogger;
import puff.upload.ChunkUploader.TaskHolder;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import upload.task.AsyncHandler;

public class OkHttpUploadClient extends ProgressHooks {

    /**
     * Per-request holder: AddressInterceptor writes the address during the call and execute reads
     * it afterwards.
     */
    public static class RemoteAddress {

        public String remoteAddress = "";
    }


    /**
     * Built once in the constructor and used for every upload made through this instance.
     */
    public final OkHttpClient httpClient;

    public OkHttpUploadClient(Puff.Server server, boolean enableQuic) {
        httpClient = buildOkHttpClient(server, enableQuic);
    }

    /**
     * Delegates length and type to the wrapped body and only changes how bytes are written, so the
     * request headers stay the same.
     */
    public static class RequestBodyWrapper extends RequestBody {

        public final RequestBody body;
        public final TaskListener canceller;
        public final ProgressListener listener;

        public RequestBodyWrapper(RequestBody body, TaskListener canceller, ProgressListener listener) {
            this.body = body;
            this.canceller = canceller;
            this.listener = listener;
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Every write from the real body passes through ProgressSink; the flush is needed so
            // bytes still held in the Okio buffer reach the network sink before writeTo returns.
            BufferedSink bufferedSink = Okio.buffer(new ProgressSink(sink));
            body.writeTo(bufferedSink);
            bufferedSink.flush();
        }

        public class ProgressSink extends ForwardingSink {

            /**
             * Running total for this sink only; each writeTo call creates a new ProgressSink, so a
             * body written again starts counting from zero.
             */
            public long bytesWritten = 0;
            public AsyncHandler handler;

            public ProgressSink(Sink sink) {
                super(sink);
                // The shared AsyncHandler is created on first use, with the lock keeping two
                // threads from each creating one.
                if (AsyncHandler.instance == null) {
                    synchronized (AsyncHandler.class) {
                        if (AsyncHandler.instance == null) {
                            AsyncHandler.instance = new AsyncHandler();
                        }
                    }
                }
                handler = AsyncHandler.instance;
            }

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                TaskListener canceller = RequestBodyWrapper.this.canceller;
                ProgressListener listener = RequestBodyWrapper.this.listener;
                // With no hooks the write is forwarded unchanged and nothing is counted.
                if (canceller == null && listener == null) {
                    super.write(source, byteCount);
                } else {
                    // The cancel flag is checked before every chunk, so a cancelled task stops at
                    // the next write; execute catches the thrown exception and returns it as an
                    // error response.
                    if (canceller != null && ((TaskHolder) canceller).task.cancel) {
                        throw new CancelledException();
                    }
                    super.write(source, byteCount);
                    bytesWritten += byteCount;
                    if (listener != null) {
                        // Progress is delivered on the handler's thread, and the runnable reads
                        // bytesWritten when it runs, not when posted: two 8192-byte writes made
                        // before the first runnable runs both report 16384.
                        handler.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ProgressSink.this.outerWrapper().listener.onProgress(bytesWritten);
                            }
                        });
                    }
                }
            }

            final RequestBodyWrapper outerWrapper() {
                return RequestBodyWrapper.this;
            }
        }
    }

    private OkHttpClient buildOkHttpClient(Puff.Server server, boolean enableQuic) {
        PuffLogger.debugFormat("buildOkHttpClient enableQuic = %b", enableQuic);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (enableQuic) {
            // Protocols are listed in order of preference, with HTTP/1.1 as the last fallback.
            builder.protocols(Arrays.asList(Protocol.QUIC, Protocol.HTTP_2, Protocol.HTTP_1_1));
        } else {
            builder.protocols(Arrays.asList(Protocol.HTTP_2, Protocol.HTTP_1_1));
        }
        builder.connectTimeout(server.connectTimeoutMillis, TimeUnit.MILLISECONDS);
        builder.readTimeout(server.writeTimeoutMillis, TimeUnit.MILLISECONDS);
        builder.writeTimeout(server.writeTimeoutMillis, TimeUnit.MILLISECONDS);
        AddressInterceptor addressInterceptor = new AddressInterceptor(this);
        // Registered as a network interceptor so it runs while a connection is open, which lets it
        // read the socket's remote address.
        builder.addNetworkInterceptor(addressInterceptor);
        return builder.build();
    }

    @Override
    public Puff.Response upload(String serverUrl, UploadRequest s, TaskListener canceller,
            ProgressListener listener) {
        RequestBody requestBody;
        // A set file takes precedence and data is then not used.
        if (s.file != null) {
            requestBody = RequestBody.create(MediaType.parse(s.mimeType), s.file);
        } else {
            requestBody = RequestBody.create(MediaType.parse(s.mimeType), s.data);
        }

        // Only requests with a hook pay for the wrapper and its per-write checks.
        if (listener != null || canceller != null) {
            requestBody = new RequestBodyWrapper(requestBody, canceller, listener);
        }
        Request.Builder requestBuilder = new Request.Builder()
                .url(serverUrl)
                .method("POST", requestBody);

        return execute(requestBuilder, s);
    }

    public final Puff.Response buildResult(Response response) {
        int statusCode = response.code();
        String requestId = response.header("X-Reqid");
        if (requestId != null) {
            // Only the first comma-separated id is kept, taken after trimming the whole header: "
            // r1,r2 " gives "r1".
            requestId = requestId.trim().split(",")[0];
        }
        JSONObject jsonObject = null;
            byte bodyBytes[] = null;
            String errMsg = null;
            try {
                // A failed body read stores its message as the error but parsing continues, so
                // headers and request id are still reported.
                bodyBytes = response.body().bytes();
            } catch (IOException e) {
                errMsg = e.getMessage();
            }
            MediaType contentType = response.body().contentType();
            String mimeType = "";
            if (contentType != null) {
                // Parameters are left out, so "application/json; charset=utf-8" compares as
                // "application/json".
                mimeType = contentType.type() + "/" + contentType.subtype();
            }
            if (mimeType.equals("application/json") && bodyBytes != null) {
                try {
                    String jsonString = new String(bodyBytes, "UTF-8");
                    // An empty JSON body parses to an empty object instead of failing.
                    if (TextUtils.isEmpty(jsonString)) {
                        jsonObject = new JSONObject();
                    }else {
                        jsonObject = new JSONObject(jsonString);
                    }
                    if (response.code() != HttpURLConnection.HTTP_OK) {
                        // For a status other than 200 the error field is used, falling back to the
                        // raw body when the field is absent; a 404 with {"error":""} ends with
                        // "http status 404".
                        errMsg = jsonObject.optString("error", new String(bodyBytes, "utf-8"));
                        if (TextUtils.isEmpty(errMsg)) {
                            errMsg = "http status " + response.code();
                        }
                    }
                } catch (Exception ex) {
                    // A JSON parse failure is turned into an error for a status below 300;
                    // otherwise the body becomes the error.
                    if (response.code() < 300) {
                        errMsg = ex.getMessage();
                    } else {
                        errMsg = new String(bodyBytes);
                    }
                }
            } else if (bodyBytes == null) {
                // This replaces any message from a failed read.
                errMsg = "null body";
            } else {
                // A non-JSON body always becomes the error text, even with status 200; only an
                // empty non-JSON body yields a success with a null JSON object.
                errMsg = new String(bodyBytes);
            }
            Puff.Response result;
            // Success is decided by whether an error message was set, not by the status code
            // alone.
            if (!TextUtils.isEmpty(errMsg)) {
                Puff.Error ret = new Puff.Error("upload", errMsg, statusCode);
                result = new Puff.Response(ret);
            } else {
                result = new Puff.Response(statusCode, jsonObject);
            }
            result.requestId = requestId;
            Headers headers = response.headers();
            if (headers != null && headers.size() > 0) {
                result.headers.putAll(headers.toMultimap());
            }
            return result;
        }

            /**
             * header() replaces any header already set under the same name on the builder.
             */
            public final Puff.Response execute(
            Request.Builder requestBuilder, UploadRequest cloudRequest) {
        if (cloudRequest.headers.size() > 0) {
            for (Map.Entry<String, String> entry : cloudRequest.headers.entrySet()) {
                String headerName = entry.getKey();
                String headerValue = entry.getValue();
                requestBuilder.header(headerName, headerValue);
            }
        }
        RemoteAddress remoteAddress = new RemoteAddress();
        // Stored under Object.class so that request.tag() in AddressInterceptor returns this
        // holder.
        requestBuilder.tag(Object.class, remoteAddress);
        Request httpRequest = requestBuilder.build();
        Puff.Response result;
        try {
            // Blocks the calling thread until the response arrives or the call fails.
            Response httpResponse = this.httpClient.newCall(httpRequest).execute();
            result = buildResult(httpResponse);
        } catch (Exception e) {
            PuffLogger.warnFormat("Client error: %s", e);
            int errorCode = AppUtils.toErrorCode(e);
            // A code of -999 from toErrorCode is reported as -1.
            if (errorCode == -999) {
                errorCode = -1;
            }
            Puff.Error ret = new Puff.Error("upload", e.toString(), errorCode);
            result = new Puff.Response(ret);
        }
        // The address is recorded whenever the interceptor captured one, including for failed
        // calls, and skipped when the request carries no statistics object.
        if (!TextUtils.isEmpty(remoteAddress.remoteAddress) && cloudRequest.statics != null) {
            cloudRequest.statics.cdnAddressList.add(remoteAddress.remoteAddress);
        }
        return result;
    }
}
