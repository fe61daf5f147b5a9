/*
 * Adapts OkHttp's Callback to a download-level callback. The callback field is the object handed
 * to OkHttp, and it routes each result to the three abstract methods with the task field as
 * argument. A cancelled call goes to onSuccess, whether it ended in a response or a failure.
 * Otherwise a response is wrapped with the task in a ResponseHolder, and a failure goes to
 * onFailure with its exception.
 */
package download.callback;

import java.io.IOException;

import net.jalvovia.RequestBuilder;
import net.jalvovia.ResponseHolder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class DownloadCallback {

    /**
     * Read when OkHttp calls back, not when the callback is created, so it must be set before the
     * call is enqueued.
     */
    public RequestBuilder task;

    public abstract void onSuccess(RequestBuilder request);
    public abstract void onFailure(RequestBuilder request, Exception e);
    public abstract void onResponse(ResponseHolder holder);

    /**
     * 内部回调
     */
    public Callback callback = new Callback() {
        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if (call != null && call.isCanceled()) {
                DownloadCallback.this.onSuccess(DownloadCallback.this.task);
            } else {
                DownloadCallback.this.onResponse(new ResponseHolder(DownloadCallback.this.task, response));
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // 无论什么请求类型，做了download服务暂停下载操作后，即使网络请求失败，也为成功
            if (call != null &&  call.isCanceled()){
                DownloadCallback.this.onSuccess(DownloadCallback.this.task);
            }else {
                DownloadCallback.this.onFailure(DownloadCallback.this.task, e);
            }
        }
    };

}
