/*
 * OkHttp interceptor that swaps the User-Agent of upload requests. The last semicolon-separated
 * part of the current header, if it ends in a closing parenthesis, gives a key into the uploader's
 * userAgents map; a non-empty match replaces the header, otherwise the request goes on unchanged.
 */
package puff.upload;

import android.text.TextUtils;

import com.renvozo.puff.uploader.wrapper.QiniuUploader;

import java.io.IOException;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UserAgentInterceptor implements Interceptor {

    public final QiniuUploader uploader;

    public UserAgentInterceptor(QiniuUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        String agent = request.header("User-Agent");
        String key = "";
        if (agent != null) {
            String[] agentSplit = agent.split(";");
            agent = agentSplit[agentSplit.length - 1].trim();
            // Example: "App/1 (Android; abc)" yields key "abc"; a last part of just "x)" has
            // length 2 and gives no key.
            if (agent.endsWith(")") && agent.length() > 2) {
                key = agent.substring(0, agent.length() - 1);
            }
        }

        String ua = null;
        if (!TextUtils.isEmpty(key)) {
            ua = uploader.userAgents.get(key);
        }

        if (!TextUtils.isEmpty(ua)) {
            Request original = chain.request();
            Request.Builder builder = original.newBuilder();
            builder.header("User-Agent", ua);
            request = builder.build();
        }

        return chain.proceed(request);
    }

}
