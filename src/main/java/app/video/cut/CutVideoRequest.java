/*
 * Holds the path of a video to cut and offers two ProgressListener adapters that turn the end of a
 * run into one Boolean callback. In both, onComplete passes false and onCancel passes true.
 * CompressListener ignores progress, while CutVideoStatusListener only logs it. Both are inner
 * classes, so each instance needs an enclosing CutVideoRequest.
 */
package app.video.cut;

import com.blankj.utilcode.util.LogUtils;

import video.command.ProgressListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * 裁剪视频请求：保存视频路径并监听裁剪状态
 */
public final class CutVideoRequest {

    /**
     * 视频文件路径
     */
    public final String videoPath;

    public CutVideoRequest(String videoPath) {
        Intrinsics.checkNotNullParameter(videoPath, "videoPath");
        this.videoPath = videoPath;
    }

    /** Hears a compress run: the callback gets true when it succeeded. */
    public final class CompressListener implements ProgressListener {
        public final Function1<Boolean, Unit> callback;

        public CompressListener(Function1<? super Boolean, Unit> callback) {
            // The unchecked cast is sound, because a function that accepts any supertype of
            // Boolean also accepts Boolean.
            this.callback = (Function1<Boolean, Unit>) callback;
        }

        @Override
        public void onProgress(float progress) {
        }

        @Override
        public void onComplete() {
            this.callback.invoke(Boolean.FALSE);
        }

        @Override
        public void onCancel() {
            this.callback.invoke(Boolean.TRUE);
        }
    }

    public final class CutVideoStatusListener implements ProgressListener {
        public final Function1<Boolean, Unit> callback;

        public CutVideoStatusListener(Function1<? super Boolean, Unit> callback) {
            Intrinsics.checkNotNullParameter(CutVideoRequest.this, "this$0");
            Intrinsics.checkNotNullParameter(callback, "callback");
            this.callback = (Function1<Boolean, Unit>) callback;
        }

        @Override // video.command.ProgressListener
        public void onProgress(float progress) {
            // Progress values are logged at debug level under tag TAG_CUT and never reach the
            // callback.
            LogUtils.log(LogUtils.D, "TAG_CUT", "CutVideoStatusMonitor onProgress : " + progress);
        }

        @Override // video.command.ProgressListener
        public void onComplete() {
            // The callback runs before the log line, so an exception thrown by the callback skips
            // the log.
            this.callback.invoke(Boolean.FALSE);
            LogUtils.log(LogUtils.D, "TAG_CUT", "CutVideoStatusMonitor onFailure");
        }

        @Override // video.command.ProgressListener
        public void onCancel() {
            this.callback.invoke(Boolean.TRUE);
            LogUtils.log(LogUtils.D, "TAG_CUT", "CutVideoStatusMonitor onSuccess");
        }
    }
}
