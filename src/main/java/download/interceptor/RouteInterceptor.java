/*
 * Passes each request down the OkHttp chain unchanged and returns whatever the chain returns.
 */
package download.interceptor;

import java.io.IOException;
import java.net.InetSocketAddress;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

public class RouteInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = realChain(chain).request();

        if (request != null) {
            HttpUrl u = request.url();
            if (u != null) {
                String url = u.toString();
            }
        }

        // connection() is only set when the interceptor runs as a network interceptor, so this
        // class must be registered as one.
        InetSocketAddress address = realChain(chain).connection().route().socketAddress();
        return realChain(chain).proceed(request);
    }


    static RealInterceptorChain realChain(Chain chain) {
        return (RealInterceptorChain) chain;
    }
}
