/*
 * Shared base for uploaders. It decides whether a failed upload may move to a backup server URL
 * and, through RetryWaiter, briefly waits for the network to return. Subclasses implement doUpload
 * and call shouldRetry after a failed attempt.
 */
package upload.task;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffUrlDeque;

import java.net.HttpURLConnection;

import pay.AppUtils;
import app.upload2.PuffBean;
import app.upload2.PuffOption;
import app.upload2.UploadConfig;
import puff.log.PuffLogger;
import puff.statics.UploadStatics;
import upload.okhttp.ProgressHooks;
import upload.network.CancelState;
import puff.upload.ChunkUploader.TaskHolder;

/**
 * 上传处理的基类
 */
public abstract class BaseUploader {

    /**
     * A non-null listener must be a TaskHolder. A cancelled task never retries, and a null
     * response retries without checking for backup URLs.
     */
    public boolean shouldRetry(Puff.Response putResponse, ProgressHooks.TaskListener listener, String serverUrl, PuffUrlDeque<String> serverUrls) {
        if (listener == null || ((TaskHolder) listener).task.cancel) {
            return false;
        }
        if (putResponse == null) {
            return true;
        }

        int statusCode = putResponse.statusCode;
        // Network error codes skip the status filter. Otherwise only 500 to 599 except 579, plus
        // 996, 200, 403, 404 and 406 go on to the backup check, so for example 400 returns false.
        if (!AppUtils.isNetworkErrorCode(statusCode)) {
            // 响应码在 [500,600) 之间（579 除外）或为 996 时，允许切换备用地址重试
            boolean serverError = (statusCode >= 500 && statusCode < 600 && statusCode != 579) || statusCode == 996;
            if (!serverError && statusCode != HttpURLConnection.HTTP_OK && statusCode != HttpURLConnection.HTTP_FORBIDDEN && statusCode != HttpURLConnection.HTTP_NOT_FOUND && statusCode != HttpURLConnection.HTTP_NOT_ACCEPTABLE) {
                return false;
            }
        }

        // The final answer depends on whether the URL deque reports a backup after serverUrl.
        return serverUrls.hasAvailableBackupUrl(serverUrl);
    }

    public static class RetryWaiter implements PuffOption.Callback {
        @Override
        public void execute() {
            // Makes at most six 500 ms sleeps, about three seconds, and stops early once the
            // network is back; an interrupted sleep is logged and the loop continues.
            if (CancelState.isNetworkAvailable()) {
                return;
            }
            // 最多等待 6 次，每次 500ms，直到网络可用
            for (int i = 0; i < 6; i++) {
                try {
                    Thread.sleep(500);
                } catch (Throwable e2) {
                    PuffLogger.warn(e2);
                }
                if (CancelState.isNetworkAvailable()) {
                    break;
                }
            }
        }
    }

    /**
     * 执行上传
     *
     * @param server           上传服务配置
     * @param option           上传的配置选项
     * @param item             用户提交的文件上传任务
     * @param statics          数据统计容器
     * @param token            上传使用的 token
     * @param taskListener     任务监听器
     * @param progressListener 进度监听器
     * @return 上传的结果
     */
    public abstract Puff.Response doUpload(
            Puff.Server server, UploadConfig option, PuffBean item,
            UploadStatics statics, Puff.Token token,
            ProgressHooks.TaskListener taskListener, ProgressHooks.ProgressListener progressListener,
            Puff.Callback completionHandler) throws Exception;
}
