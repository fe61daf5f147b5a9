/*
 * Network interceptor that, after each request runs, writes the connection's remote socket address
 * into the request's RemoteAddress tag, so the caller can see which server it reached.
 */
package upload.okhttp;

import java.io.IOException;

import puff.log.PuffLogger;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

public class AddressInterceptor implements Interceptor {

    public AddressInterceptor(OkHttpUploadClient client) {
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        System.currentTimeMillis();
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        Request request = realChain.request();
        Response response = null;
        IOException exception = null;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // The exception is held back so the address is recorded even for a failed request,
            // then rethrown at the end.
            exception = e;
        }
        System.currentTimeMillis();
        // The cast relies on execute having stored a RemoteAddress as the request tag under
        // Object.class.
        OkHttpUploadClient.RemoteAddress tag = (OkHttpUploadClient.RemoteAddress) request.tag();
        String address = "";
        try {
            address = realChain.connection().socket().getRemoteSocketAddress().toString();
        } catch (Exception e) {
            PuffLogger.warn(e);
        }
        tag.remoteAddress = address;
        if (exception != null) {
            throw exception;
        }
        return response;
    }

}
