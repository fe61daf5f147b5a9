package download.file;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.jalvovia.RequestBuilder;
import net.jalvovia.ResponseHolder;
import download.callback.DownloadCallback;

/**
 * 将HTTP响应的字符串内容回调给调用者
 */
public abstract class StringDownloadHandler extends DownloadCallback {


    public abstract void onSuccess(int statusCode, Map<String, List<String>> headers, String responseBody);

    @Override
    public final void onSuccess(RequestBuilder task) {

    }

    /**
     * 网络请求没有到达API层，或者请求发到服务器了，但是解析出错了
     */
    public abstract void notifyError(RequestBuilder task, Exception e);

    @Override
    public final void onFailure(RequestBuilder task, Exception error) {
        // Failures before any response arrive are forwarded to notifyError.
        notifyError(this.task, error);
    }

    /**
     * 返回 文本类型的数据
     *
     * @param holder 响应
     */
    @Override
    public final void onResponse(ResponseHolder holder) {
        try {
            // The whole body is read into one string; string() may throw IOException, also when the
            // request is canceled.
            StringBuffer buffer = new StringBuffer(holder.responseBody.body().string());

            onSuccess(holder.responseBody.code(), holder.responseBody.headers().toMultimap(), buffer.toString());
        } catch (IOException e) {
            // 被取消的任务，不再通知 notifyError
            if (holder.request == null || !holder.request.isCanceled()) {
                notifyError(this.task, e);
            }
        }
    }
}
