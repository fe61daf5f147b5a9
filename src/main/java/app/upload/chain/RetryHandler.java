/*
 * Wraps the rest of the chain in a retry loop. It runs the later handlers, records statistics for
 * each response, and stops on success, cancellation or an error not marked rescueMe. On a
 * token-step error it drops the cached tokens and clears the task's segments so tokens must be
 * obtained again. On an upload-step error it moves to the next token, deleting the failed token's
 * resume record. Before each retry it waits for the network, notifies the callback, and reruns the
 * later handlers on a fresh HandlerChain.
 */
package app.upload.chain;

import android.text.TextUtils;

import com.renvozo.puff.Puff;

import java.io.File;
import java.util.List;

import app.upload2.PuffBean;
import app.upload2.PuffCall;
import app.upload2.PuffOption;
import pay.AppUtils;
import puff.log.PuffLogger;
import puff.statics.UploadStatics;
import token.store.TokenCache;
import upload.cache.FileCache;
import upload.cache.FileKeyGenerator;
import upload.network.CancelState;

public class RetryHandler implements Handler2 {

    @Override
    public Puff.Response handle(Chain2 chain) throws Exception {
        HandlerChain chain2 = (HandlerChain) chain;
        List<Handler2> handlers = chain2.handlers;
        PuffCall task = chain2.task;
        // Read before proceeding, so it already points past this handler; retries restart with the
        // handler after RetryHandler rather than re-entering it.
        int index = chain2.index;
        PuffBean puffBean = task.bean;

        Puff.Response response = chain2.proceed(task);
        do {
            PuffLogger.debug("PuffStatics response ==== " + response.statusCode);
            UploadStatics statics = task.uploadStatics;
            statics.quicFailOver = false;
            statics.recordResult(response); // 记录请求的过程。
            statics.recordClientError(response); // 记录客户端错误。
            if (task.cancel) {
                task.uploadStatics.result = -3;
            }
            Puff.Error error = response.error;
            if (error != null) {
                PuffLogger.debugFormat("上传发生错误，错误信息: %s", error);
            }
            // Success or cancellation ends the loop with the current response.
            if (response.isSuccess() || task.cancel) {
                return response;
            }

            error = response.error;
            if (error == null || !error.rescueMe) {
                PuffLogger.debug("未知错误，不重试，必须 break 出去，否则就死循环了 ! response=" + response);
                return response;
            }
            if ("token".equals(error.step)) {
                Puff.Token token = task.getCurrentSegment();// 当前的上传类型
                // A segment without a server allows one retry.
                int retryCount = 1;
                if (token != null && token.server != null) {
                    // With no retry count but a backup URL, the limit is raised to 1. With
                    // maxRetryTimes 2, retries stop once attemptCount exceeds 2.
                    if (token.server.maxRetryTimes <= 0) {
                        // 有备用地址时至少重试一次
                        if (!TextUtils.isEmpty(token.server.backupUrl)) {
                            token.server.maxRetryTimes = 1;
                        }
                    }
                    retryCount = token.server.maxRetryTimes;
                }
                if (task.attemptCount.get() > retryCount) {
                    PuffLogger.debug("重试超过次数，直接返回响应结果!");
                    return response;
                }
                PuffBean bean = task.bean;
                PuffLogger.debugFormat("检查到 Token 环节有异常发生，我们清空缓存重试! 错误信息: %s", response.error);
                // Deleting the cached tokens and emptying segments leaves nothing to reuse, so the
                // rerun has to obtain tokens again.
                TokenCache.getInstance().deleteTokens(bean.module, bean.fileType, bean.getExtension());
                synchronized (task) {
                    task.segments = new Puff.Token[0];
                    task.segmentIndex = 0;
                }
                // A null response here means "retry"; any branch that leaves it non-null returns
                // it below.
                response = null;
            } else if ("upload".equals(response.error.step)) {
                // 切换到下一个 token 进行上传。
                Puff.Token failed = task.getCurrentSegment();
                Puff.Token token;
                synchronized (task) {
                    // Dropping the uploader and advancing segmentIndex under the task lock moves
                    // the task onto the next token, the backup.
                    task.uploadRecord = null;
                    task.segmentIndex += 1;
                    token = task.getCurrentSegment();
                }
                // With no further token, the response stays set and is returned, so the upload
                // ends with that error.
                if (token != null) {
                    PuffLogger.debug("检查到上传环节异常，走云灾备!");
                    {
                        // 删除失败的那个 token 对应的断点记录。
                        Puff.Server server = failed.server;
                        FileKeyGenerator keyGenerator = server.keyGenerator;
                        FileCache recorder = server.recorder;
                        // The key is built the same way TokenSortHandler builds it, so removing
                        // the blocks and the record stops the failed token from ranking as
                        // resumable later.
                        if (recorder != null && keyGenerator != null) {
                            File file = new File(task.bean.filePath);
                            String key = keyGenerator.buildKey(failed.key, file);
                            AppUtils.deleteBlocks(AppUtils.appContext, key);
                            recorder.remove(key);
                        }
                    }
                    response = null;
                }
            }
            if (response != null) {
                return response;
            }

            // The attempt counts before the wait, so the limit check on the next token error sees
            // it.
            task.attemptCount.addAndGet(1);
            {
                PuffOption option = puffBean.puffOption;
                PuffOption.Callback callback = option.listener;
                if (callback == null) {
                    // Without a listener, NetworkWaiter blocks for up to about two seconds while
                    // no network is available.
                    callback = new NetworkWaiter();
                }
                PuffLogger.debug("重试前的网络等待...");
                callback.execute();
                PuffLogger.debugFormat("上传重试,重试次数第%d次,文件[%s]", task.attemptCount.get(), puffBean.filePath);
            }
            PuffCall.DelegatePuffCallback delegate = task.puffCallback;
            int attempt = task.attemptCount.get();
            // Only the delegate's next callback is told of the attempt, and it is cast, so it must
            // be a DelegatePuffCallback.
            Puff.Callback listener = delegate.next;
            if (listener != null) {
                ((PuffCall.DelegatePuffCallback) listener).onError(attempt);
            }
            // A new chain is needed because the old one's index has already moved past the last
            // handler.
            HandlerChain handlerChain = new HandlerChain(handlers, task);
            {
                // 从当前环节之后继续执行。
                handlerChain.index = index;
                response = handlerChain.proceed(chain2.task);
            }
        } while (response != null && !task.cancel);
        return response;
    }

    @Override
    public Puff.Response onError(Throwable t) {
        // Returns null, so an exception escaping handle makes proceed return null to the caller.
        return null;
    }

    @Override
    public void onCommand(Chain2 chain, CommandFile command) {

    }

    /**
     * Returns at once when the network is up; otherwise it checks again every 500 ms, four times,
     * and returns after about 2 s even if still offline. An interrupted sleep is logged and
     * polling goes on.
     */
    public static class NetworkWaiter implements PuffOption.Callback {
        @Override
        public void execute() { // 后面每 500ms 检查一次
            if (CancelState.isNetworkAvailable()) {
                return;
            }
            for (int i = 0; i < 4; i++) {
                try {
                    Thread.sleep(500L);
                } catch (Throwable t) {
                    PuffLogger.warn(t);
                }
                if (CancelState.isNetworkAvailable()) {
                    return;
                }
            }
        }
    }
}
