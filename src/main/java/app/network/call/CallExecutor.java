/*
 * Runs a Retrofit call for a RequestTask and turns its outcome into PayCallback events. Before
 * enqueuing, it reports the start to the progress listener on the main thread and calls onStart.
 * Each response is then routed to onApiError, to onError, or to onSuccess followed by onComplete.
 * A body counts as success only when it is non-null and its code is 100000.
 */
package app.network.call;

import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.renvozo.pay.internal.network.ApiException;
import com.renvozo.pay.internal.network.response.base.ArrayResponse;
import com.renvozo.pay.internal.network.response.base.BaseResponse;
import com.renvozo.pay.internal.network.response.base.ObjectResponse;

import app.network3.ErrorDispatcher;
import app.network3.RequestTask;
import pay.sdk.support.Logger2;
import pay.sdk.support.MainHandlerHolder;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallExecutor {
    /**
     * ApiManager's constructor reads this once, so a change only takes effect if made before the
     * first ApiManager.getInstance(); Retrofit requires it to end in "/".
     */
    public static String baseUrl = "https://api.wallet.example/";

    public static <T extends BaseResponse> void enqueue(Call<T> call, final RequestTask requestTask) {
        Runnable event = new ErrorDispatcher(requestTask);

        // The start notice runs inline when already on the main looper and is otherwise posted, so
        // onRequestStart may run after onStart below and after the call is enqueued.
        if (Looper.myLooper() == MainHandlerHolder.mainHandler.getLooper()) {
            event.run();
        } else {
            MainHandlerHolder.mainHandler.post(event);
        }

        if (requestTask.callback != null) {
            requestTask.callback.onStart();
        }

        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                Object data = response.body();
                ApiException exception = null;

                // Retrofit leaves the body null for non-2xx responses; the error body can be read
                // only once and is decoded with a plain Gson without the snake-case naming. An
                // empty or unparsable error body, such as an HTML page, ends in the fallback code
                // -100000 with the HTTP reason phrase.
                if (data == null) {
                    final ResponseBody errorBody = response.errorBody();
                    if (null != errorBody) {
                        try {
                            String error = errorBody.string();
                            Gson gson = new Gson();
                            BaseResponse rawResponse = gson.fromJson(error, BaseResponse.class);
                            exception = new ApiException(rawResponse.code, rawResponse.msg, response.code());
                        } catch (Exception ex) {
                            Logger2.warn(Log.getStackTraceString(ex));
                        }
                    }

                    if (null == exception) {
                        exception = new ApiException(-100000, response.message(), response.code());
                    }
                    requestTask.onError(exception);
                } else if ((data instanceof BaseResponse)
                        && 100000 != ((BaseResponse) response.body()).code) {

                    Object rawResponse = response.body();
                    exception = new ApiException((((BaseResponse) rawResponse).code), (((BaseResponse) rawResponse).msg),
                            response.code());

                    requestTask.onError(exception);
                } else {
                    // Envelopes are unwrapped, so onSuccess receives the inner data field; any
                    // other body type is passed on as is.
                    if (data instanceof ObjectResponse) {
                        data = ((ObjectResponse) data).data;
                    } else if (data instanceof ArrayResponse) {
                        data = ((ArrayResponse) data).data;
                    }

                    requestTask.dismiss();
                    if (requestTask.callback != null) {
                        requestTask.callback.onSuccess(data);
                    }

                    // progress is cleared after the first finish notice, so this second dismiss
                    // does not report the finish again.
                    requestTask.dismiss();
                    if (requestTask.callback != null) {
                        requestTask.callback.onComplete();
                    }
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                requestTask.onError(t);
            }
        });
    }
}
