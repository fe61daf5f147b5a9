/*
 * Requests upload tokens from the policy endpoint and delivers the result on the main thread.
 * requestToken signs the query, sends it asynchronously with per-call timeouts, and passes the
 * response to a TokenResponseCallback. That handler parses the body, stores the tokens and calls
 * postCallback. Wrapping the caller's callback in TokenRetryCallback repeats the request while the
 * response cannot be parsed.
 */
package app.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvozo.mtuploader.MtUploadService;
import com.renvozo.mtuploader.bean.MtBusinessBean;
import com.renvozo.mtuploader.bean.MtTokenBean;
import com.renvozo.mtuploader.bean.MtUploadBean;
import com.renvozo.mtuploader.bean.MtUploadRequestTokenBean;
import com.renvozo.secret.SigEntity;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import net.jalvovia.HttpClient;
import net.jalvovia.RequestBuilder;
import app.cache.TokenDbCacher;
import util.log.Logger2;
import okhttp3.Dns;
import okhttp3.OkHttpClient;

public class TokenUtil {
    /**
     * Picks the built-in test root over the production root, and only when no custom request
     * server is given.
     */
    public static boolean useTestServer;
    public static Gson gson = new Gson();
    public static Type tokenListType = new TypeToken<List<MtTokenBean>>() {}.getType();

    /**
     * Created eagerly; getTokenStore creates a new one only if this field has been set to null.
     */
    public static volatile TokenDbCacher tokenStore = new TokenDbCacher();


    /**
     * Wraps a callback and repeats a token request whose result code is -102, lowering retryCount
     * each time until it reaches zero.
     */
    public static class TokenRetryCallback implements TokenCallback{

        public TokenCallback callback;
        public int retryCount = 0;

        public String type;

        public String suffix;

        public MtBusinessBean businessBean;

        public MtUploadRequestTokenBean requestTokenBean;

        public Context context;

        public MtUploadBean uploadBean;

        public TokenRetryCallback(Context context,MtUploadRequestTokenBean requestTokenBean,MtUploadBean uploadBean,String type,String suffix, MtBusinessBean businessBean, int retryCount, TokenCallback callback){
            this.retryCount = retryCount;
            this.callback = callback;
            this.type = type;
            this.suffix  = suffix;
            this.businessBean = businessBean;
            this.requestTokenBean = requestTokenBean;
            this.context = context;
            this.uploadBean = uploadBean;

        }

        @Override
        public void onResult(int errCode, String errMsg, MtTokenBean tokenBean) {
            // Since -102 already differs from -1, only the code and a positive count matter. With
            // retryCount 2, a -102 result requests again with 1, a second -102 requests with 0,
            // and a third -102 reaches the wrapped callback; any other code is delivered at once.
            boolean needRetry = (errCode != -1 && retryCount >= 1 && errCode == -102);

            if (needRetry){
                Logger2.logDebug("MtTokenUtil","Token request again,number: "+retryCount+", reason: "+errMsg);
                // Each retry reuses the same beans, type, suffix and original callback, so the
                // caller gets one result for the whole chain.
                requestToken(context,requestTokenBean,uploadBean,type,suffix, businessBean, retryCount-1,new TokenRetryCallback(context,requestTokenBean,uploadBean,type,suffix, businessBean, retryCount-1,callback));
                return;
            }
            Logger2.logDebug("MtTokenUtil","Token request callback!!!");
            // This result already arrived on the main thread through postCallback; posting again
            // defers delivery to a later main-looper turn.
            postCallback(callback, errCode, errMsg, tokenBean);
        }
    }

    public static void requestToken(final Context context, MtUploadRequestTokenBean requestTokenBean, MtUploadBean uploadBean, String type, String suffix, final MtBusinessBean businessBean, int retryCount, final TokenCallback callback){
        Logger2.logDebug("MtTokenUtil","TOKEN 号码: "+retryCount);
        String app = uploadBean.getUploadKey();
        String token = uploadBean.getAccessToken();
        // Null token and suffix become empty strings before both signing and sending, so the
        // signed values match the query values.
        if (token == null) token = "";
        if (suffix == null) suffix = "";
        // A missing upload key is only logged, and only when debug logging is on; the request is
        // still sent.
        if (TextUtils.isEmpty(app)) {
            if (Logger2.debug) {
                Log.e("MtUploadSDK", "[MtTokenUtil] uploadKey is null");
            }
        }

        // Signature inputs in a fixed order: app, type, count, token, suffix. Each must equal the
        // query parameter added below, so changing a query value means changing its slot here too.
        String[] params = new String[5];
        params[0] = app;
        params[1] = type;
        params[2] = "5";
        params[3] = token;
        params[4] = suffix;

        for (int i=0; i<params.length; i++){
            // params[3] holds the access token
            Logger2.logDebug("MtTokenUtil","params:"+(i == 3 ? "***" : params[i]));
        }

        SigEntity sig = SigEntity.generatorSig("upload/policy", params, "YOUR_APP_ID");

        RequestBuilder builder = new RequestBuilder();
        String rootUrl = requestTokenBean == null?null:requestTokenBean.getRequestServer();
        Logger2.logDebug("MtTokenUtil","requestTokenBean custom made requestUrl:"+rootUrl);
        // A null request bean or an empty custom server falls back to the built-in root chosen by
        // useTestServer.
        if (TextUtils.isEmpty(rootUrl)){
            rootUrl = useTestServer?"http://test-server.example/":"https://server.example/";
        }
        // Ensures one separator before the path: a root "x" becomes "x/upload/policy", and "x/"
        // gives the same result.
        if (!rootUrl.endsWith("/")){
            rootUrl = rootUrl + "/";
        }
        String requestUrl = rootUrl + "upload/policy";
        Logger2.logDebug("MtTokenUtil","get token requestUrl:"+requestUrl);
        builder.setBaseUrl(requestUrl);
        builder.addHeader("Access-Token", token);
        builder.addQueryParam("app", app);
        builder.addQueryParam("type", type);
        builder.addQueryParam("count", "5");
        builder.addQueryParam("suffix", suffix);
        builder.addQueryParam("sig", sig.sig);
        builder.addQueryParam("sigTime", sig.sigTime);
        builder.addQueryParam("sigVersion", sig.sigVersion);

        // 获取当前设置的请求返回时间
        long connect_time_out = MtUploadService.globalConfig.getTokenConnectTimeOut();
        long read_time_out = MtUploadService.globalConfig.getTokenSocketReadTimeOut();
        long write_time_out = MtUploadService.globalConfig.getTokenSocketWriteTimeOut();
        Logger2.logDebug("MtTokenUtil", "getToken connect_time_out:" + connect_time_out);
        Logger2.logDebug("MtTokenUtil", "getToken read_time_out:" + read_time_out);
        Logger2.logDebug("MtTokenUtil", "getToken write_time_out:" + write_time_out);
        HttpClient httpClient = HttpClient.getInstance();
        final TokenResponseCallback httpHandler = new TokenResponseCallback(callback, context,businessBean);
        httpClient.attachRequest(builder,httpHandler);
        // 更改http请求超时时间
        OkHttpClient okHttpClient = httpClient.okHttpClient;
        Objects.requireNonNull(okHttpClient, "okhttpclient instance is null.");
        // newBuilder starts from the shared client's settings, so these millisecond timeouts and
        // the system DNS apply only to this request and leave the shared instance unchanged.
        OkHttpClient.Builder newBuilder = okHttpClient.newBuilder();
        newBuilder.connectTimeout(connect_time_out, TimeUnit.MILLISECONDS);
        newBuilder.readTimeout(read_time_out,TimeUnit.MILLISECONDS);
        newBuilder.writeTimeout(write_time_out,TimeUnit.MILLISECONDS);
        newBuilder.dns(Dns.SYSTEM);
        OkHttpClient client = newBuilder.build();
        httpClient.enqueue(builder, httpHandler,client);
    }

    public static TokenDbCacher getTokenStore() {
        // Double-checked creation under the TokenUtil class lock; the volatile field makes the new
        // store visible to other threads.
        if (tokenStore == null){
            synchronized (TokenUtil.class){
                if (tokenStore == null){
                    tokenStore = new TokenDbCacher();
                }

            }
        }
        return tokenStore;
    }


    public interface TokenCallback {
        void onResult(int errCode, String errMsg, MtTokenBean tokenBean);
    }

    /**
     * Creates a main-looper Handler on each call, so callback.onResult runs asynchronously on the
     * main thread, even when postCallback is called from it.
     */
    public static void postCallback(TokenCallback callback, int errCode, String errMsg, MtTokenBean tokenBean){
        final CallbackRunnable runnable = new CallbackRunnable(callback, errCode,errMsg,tokenBean);
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
