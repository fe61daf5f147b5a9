/*
 * Passes each request down the chain between two System.nanoTime() readings and returns the
 * response, or lets the chain's exception propagate unchanged.
 */
package download.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

public class TimingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response;
        long startTime = System.nanoTime();
        try {
            Request request = realChain(chain).request();
            response = realChain(chain).proceed(request);
        }catch (Exception e) {
            // The exception is rethrown as is, and the finally block still takes the end reading.
            throw e;
        }finally {
            long endTime = System.nanoTime();
        }
        return response;

    }

    static RealInterceptorChain realChain(Chain chain) {
        return (RealInterceptorChain) chain;
    }
}
