package puff.upload;

import android.text.TextUtils;

import com.renvozo.puff.uploader.wrapper.QiniuUploader;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import p.Headers;
import p.Interceptor;
import p.Request;
import p.Response;
import p.g0.g.RealInterceptorChain;

public class UserAgentInterceptor implements Interceptor {

    public final QiniuUploader uploader;

    public UserAgentInterceptor(QiniuUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public Response a(Interceptor.Chain scriptResponse) throws IOException {
        RealInterceptorChain chain = (RealInterceptorChain) scriptResponse;
        Request request = chain.f;

        String agent = request.c_3.c("User-Agent");
        String key = "";
        if (agent != null) {
            String[] agentSplit = agent.split(";");
            // For example "a; b; key)" gives "key)", and cutting the ')' leaves "key". A part that
            // is just ")" or "x)" is too short and gives no key.
            agent = agentSplit[agentSplit.length - 1].trim();
            if (agent.endsWith(")") && agent.length() > 2) {
                key = agent.substring(0, agent.length() - 1);
            }
        }

        String ua = null;
        if (!TextUtils.isEmpty(key)) {
            ua = uploader.pendingKeys.get(key);
        }

        if (!TextUtils.isEmpty(ua)) {
            // Copies the current headers, replaces User-Agent, and then builds a new request that
            // carries that header list.
            Headers.Builder headersBuilder = chain.f.c_3.e();
            headersBuilder.d("User-Agent", ua);
            List<String> namesAndValues = headersBuilder.a;
            String[] values = namesAndValues.toArray(new String[namesAndValues.size()]);
            Request original = chain.f;
            Request.Builder builder = new Request.Builder(original);
            Headers.Builder newHeaders = new Headers.Builder();
            Collections.addAll(newHeaders.a, values);
            builder.c = newHeaders;
            request = builder.a();
        }

        // Passes the request on, rewritten or not, with the rest of the chain state unchanged.
        return chain.b(request, chain.b, chain.c, chain.d);
    }

}
