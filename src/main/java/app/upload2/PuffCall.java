/*
 * Runs one upload. execute reports the start and probes connectivity. It then either fails fast
 * when there is no network, stops on the cancel flag, or hands the call to a fresh HandlerChain
 * built from the uploader's interceptors. Every outcome is paired with this call's UploadStatics,
 * so the queue can pass both to the callback. Handlers work through this object's public fields:
 * the token segments with their index, the attempt counter, the cancel flag and the callback
 * chain. segments and segmentIndex are guarded by the object lock in setSegments and
 * getCurrentSegment.
 */
package app.upload2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import pay.AppUtils;
import app.upload.chain.CommandFile;
import app.upload.chain.HandlerChain;
import puff.log.PuffLogger;
import puff.statics.UploadStatics;

import com.renvozo.puff.Puff;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @description: 单个上传任务的抽象
 * {@link com.renvozo.puff.Puff.Call}
 */

public class PuffCall implements Puff.Call {

    public final Uploader uploader;
    public final PuffBean bean;
    public final AtomicInteger attemptCount = new AtomicInteger(0);
    public volatile Puff.Token[] segments;
    public volatile Puff.Response result;
    /**
     * Seeded from the bean in the constructor and returned with every result, so a later execute
     * on the same call adds to the same statistics.
     */
    public volatile UploadStatics uploadStatics = new UploadStatics();
    public volatile DelegatePuffCallback puffCallback;
    //上传任务被取消标记
    public volatile boolean cancel = false;
    public puff.upload.Uploader uploadRecord;
    public volatile int segmentIndex = 0;

    public PuffCall(Uploader client, PuffBean puffBean) {
        this.uploader = client;
        this.bean = puffBean;
        // Starts with a callback that has no next link, so onProgress only updates the statistics
        // and the other events do nothing until next is set.
        this.puffCallback = new DelegatePuffCallback(null);
        uploadStatics.fileSize = puffBean.fileSize;
        uploadStatics.fileType = puffBean.fileType.type;
        uploadStatics.module = puffBean.module;
    }

    public Pair<Puff.Response, UploadStatics> execute() {
        DelegatePuffCallback callback = this.puffCallback;
        if (callback != null) {
            callback.onStart(this.bean);
        }

        // Only the first run stamps the start time, because -1 marks it unset. A time set before
        // queueing, as preloadTokens does, is kept.
        if (this.uploadStatics.uploadStartTimeMillis == -1) {
            this.uploadStatics.uploadStartTimeMillis = System.currentTimeMillis();
        }
        Puff.Response response;
        PuffLogger.debugFormat("【%s】 开始执行...", this.getTag());
        // Connectivity is probed through the application context that UploadConfig.Builder stores.
        // With no context, missing permissions, no ConnectivityManager or an exception, the label
        // falls back to "4G". So only a network that reports itself disconnected takes the
        // fail-fast path.
        Context context = AppUtils.appContext;
        String networkType;
        if (context != null) {
            try {
                if (AppUtils.hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")
                        && AppUtils.hasPermission(context, "android.permission.INTERNET")) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connectivityManager != null) {
                        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                            networkType = "NoNetwork";
                        } else {
                            int type = activeNetworkInfo.getType();
                            // Type 1 is labelled WIFI, type 0 is split further by subtype, and any
                            // other type counts as 4G.
                            if (type != 0) {
                                if (type == 1) {
                                    networkType = "WIFI";
                                } else {
                                    networkType = "4G";
                                }
                            } else {
                                // 按移动网络子类型区分 2G / 3G，其余视为 4G
                                switch (activeNetworkInfo.getSubtype()) {
                                    case 1:
                                    case 2:
                                    case 4:
                                    case 7:
                                    case 11:
                                        networkType = "2G";
                                        break;
                                    case 3:
                                    case 5:
                                    case 6:
                                    case 8:
                                    case 9:
                                    case 10:
                                    case 12:
                                    case 14:
                                    case 15:
                                        networkType = "3G";
                                        break;
                                    default:
                                        networkType = "4G";
                                        break;
                                }
                            }
                        }
                    } else {
                        networkType = "4G";
                    }
                } else {
                    networkType = "4G";
                }
            } catch (Exception e) {
                PuffLogger.log(Log.WARN, e, "getNetworkType error");
                networkType = "4G";
            }
        } else {
            networkType = "4G";
        }
        // Fails before any handler runs; result is left unchanged and no end time is recorded on
        // this path.
        if (networkType.equals("NoNetwork")) {
            Puff.Error error = new Puff.Error("pullCall", "Network Unavailable!", -20006);
            response = new Puff.Response(error);

            UploadStatics uploadStatics = this.uploadStatics;
            uploadStatics.errorMessage = "Network Unavailable!";
            uploadStatics.quicFailOver = false;
            uploadStatics.recordResult(response);
            uploadStatics.recordClientError(response);

            return new Pair<>(response, uploadStatics);
        } else {
            // On the normal path the network label is stored in uploadKey.
            this.uploadStatics.uploadKey = networkType;

            // Cancellation is checked only here, before the chain starts; setting cancel
            // afterwards does not reach this check again during this run.
            if (this.cancel) {
                PuffLogger.debugFormat("检查到任务处于取消状态![%s]", this.getTag());
                Puff.Error error = new Puff.Error("upload", "cancelled by user", -2);
                response = new Puff.Response(error);
            } else {
                // Copies the interceptor list, so the chain walks a fixed snapshot even if the
                // uploader's list changes mid-run.
                HandlerChain chain = new HandlerChain(new ArrayList<>(this.uploader.interceptors), this);

                try {
                    response = chain.proceed(this);
                } catch (Throwable throwable) {
                    PuffLogger.error(throwable);
                    Puff.Error error = new Puff.Error("PuffCall", throwable.getMessage(), -20003);
                    response = new Puff.Response(error);
                }
            }

            // Guards the logging and message handling below, which dereference response.
            if (response == null) {
                Puff.Error error = new Puff.Error("PuffCall", "Response == null when chain end, maybe some interceptors do not return response!", -20003);
                response = new Puff.Response(error);
            }

            PuffLogger.debugFormat("【%s】上传任务执行完毕! 执行结果: %s", this.getTag(), response);
            this.uploadStatics.uploadEndTimeMillis = System.currentTimeMillis();
            if (response.error != null) {
                String originMessage = this.uploadStatics.errorMessage;
                String message = response.error.message;
                // Messages are joined with no separator: an earlier "timeout" and a new "denied"
                // become "timeoutdenied".
                if (!TextUtils.isEmpty(message)) {
                    // 追加本次的错误信息
                    this.uploadStatics.errorMessage = !TextUtils.isEmpty(originMessage) ? originMessage + message : message;
                }
            }

            this.result = response;
            return new Pair<>(response, this.uploadStatics);
        }
    }

    /**
     * Resets segments and rewinds segmentIndex to 0, then installs a copy of the array, so later
     * writes to the caller's array do not reach this call; passing null leaves segments null.
     */
    public void setSegments(Puff.Token[] segments) {
        synchronized (this) {
            synchronized (this) {
                this.segments = new Puff.Token[0];
                this.segmentIndex = 0;
            }

            this.segments = segments == null ? null : Arrays.copyOf(segments, segments.length);
        }
    }

    /**
     * CommandFile beans use a tag built from module and file type instead of the path.
     */
    public String getTag() {
        String tag = bean.filePath;
        if (bean instanceof CommandFile) {
            tag = bean.module + "-" + bean.fileType + "-command";
        }
        return tag;
    }

    /**
     * Returns null when segments is null or the index has reached the end: with 3 tokens and
     * segmentIndex 3, no segment is returned.
     */
    public synchronized Puff.Token getCurrentSegment() {
        return this.segments != null && this.segments.length > this.segmentIndex ? this.segments[this.segmentIndex] : null;
    }

    /**
     * 链式结构组合和回调，可用于插入Statics切面
     */
    public class DelegatePuffCallback implements Puff.Callback {

        /**
         * Each method forwards to next by casting it, so any next link must itself be a
         * DelegatePuffCallback.
         */
        public Puff.Callback next = null;

        public DelegatePuffCallback(Puff.Callback next) {
            this.next = next;
        }

        /**
         * Records the latest byte count in the owning call's statistics before forwarding, so the
         * count is kept even when there is no next link.
         */
        public void onProgress(String tag, long bytesDone, double currentProgress) {
            //设置已上传大小用于统计
            uploadStatics.uploadedSize = bytesDone;
            if (next != null) {
                ((DelegatePuffCallback) next).onProgress(tag, bytesDone, currentProgress);
            }
        }

        public void onFinished(Puff.Response result, UploadStatics statics) {
            if (this.next != null) {
                ((DelegatePuffCallback) this.next).onFinished(result, statics);
            }
        }

        public void onStart(PuffBean bean) {
            if (this.next != null) {
                ((DelegatePuffCallback) this.next).onStart(bean);
            }
        }

        public void onError(int errorCode) {
            if (this.next != null)
                ((DelegatePuffCallback) this.next).onError(errorCode);
        }

        public void onRecord(UploadStatics statics) {
            if (this.next != null)
                ((DelegatePuffCallback) this.next).onRecord(statics);
        }
    }
}
