/*
 * Lazily builds one shared Retrofit setup and the MTApiService proxy created from it. The
 * constructor assembles an OkHttp client, optionally with body logging, and registers the
 * simple-type converter factory ahead of a Gson converter. That Gson maps snake_case keys and
 * reads ints leniently. Callers reach the service through getInstance().apiService, and
 * CallExecutor then runs the calls it produces.
 */
package app.network3;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renvozo.pay.internal.network.api.MTApiService;

import java.util.Objects;

import app.network.adapter.IntAdapter;
import app.network.call.CallExecutor;
import app.network.converter.RetrofitConverterFactory;

import okhttp3.logging.HttpLoggingInterceptor;

import okhttp3.OkHttpClient;

import pay.sdk.support.Logger2;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * api请求工具
 */

public class ApiManager {
    public Retrofit retrofit;
    public MTApiService apiService;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built manager to
     * other threads.
     */
    public static volatile ApiManager instance;

    public ApiManager() {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

        // Logger2.enabled is read once here; the BODY level then logs full headers and bodies for
        // this instance even if the flag changes later.
        if (Logger2.enabled) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;
            Objects.requireNonNull(level, "level == null. Use Level.NONE instead.");
            loggingInterceptor.level(level);
            httpClientBuilder.addInterceptor(loggingInterceptor);
        }

        OkHttpClient okHttpClient = httpClientBuilder.build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(CallExecutor.baseUrl);

        //用于String、Number、Boolean请求类型解析
        retrofitBuilder.addConverterFactory(new RetrofitConverterFactory());

        // LOWER_CASE_WITH_UNDERSCORES maps a field like orderId to the key order_id; IntAdapter is
        // registered for both Integer and int so fields of either kind read non-numeric text as 0.
        Gson gson = new GsonBuilder()
                .setFieldNamingStrategy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(Integer.class, new IntAdapter())
                .registerTypeAdapter(int.class, new IntAdapter())
                .create();

        //支持响应数据为JsonObject\JsonArray。此converter须放于
        //RequestBodyFactory之后
        Objects.requireNonNull(gson, "gson == null");
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));

        retrofitBuilder.client(okHttpClient);

        retrofit = retrofitBuilder.build();

        apiService = retrofit.create(MTApiService.class);
    }

    /**
     * The first caller builds the instance; the recheck inside the lock stops two threads that
     * both passed the outer check from each building one.
     */
    public static ApiManager getInstance() {
        if (null == instance) {
            synchronized (ApiManager.class) {
                if (null == instance) {
                    instance = new ApiManager();
                }
            }
        }
        return instance;
    }
}
