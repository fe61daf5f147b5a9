package app.video.cut;

import l.e.a.a.d;

import video.command.ProgressListener;

import m.p.a.l_2;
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

    public final class CutVideoStatusListener implements ProgressListener {
        public final l_2<Boolean, m.l_2> callback;

        public CutVideoStatusListener(l_2<? super Boolean, m.l_2> callback) {
            Intrinsics.checkNotNullParameter(CutVideoRequest.this, "this$0");
            Intrinsics.checkNotNullParameter(callback, "callback");
            this.callback = (l_2<Boolean, m.l_2>) callback;
        }

        @Override // video.command.ProgressListener
        public void onProgress(float progress) {
            d.g(3, "TAG_CUT", "CutVideoStatusMonitor onProgress : " + progress);
        }

        @Override // video.command.ProgressListener
        public void onComplete() {
            this.callback.invoke(Boolean.FALSE);
            d.g(3, "TAG_CUT", "CutVideoStatusMonitor onFailure");
        }

        @Override // video.command.ProgressListener
        public void onCancel() {
            this.callback.invoke(Boolean.TRUE);
            d.g(3, "TAG_CUT", "CutVideoStatusMonitor onSuccess");
        }
    }
}
