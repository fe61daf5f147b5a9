/*
 * Runs when the preview's MediaPlayer is prepared. It fits the surface view inside the preview
 * view while keeping the video's aspect ratio, and records the video size on the view. It then
 * installs the seek and completion listeners and starts playback when autoStart is set.
 */
package crop.video.listener;

import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.renvozo.daactor.ui.crop.view.PreviewVideoView;
import com.renvozo.dreamavatar.R;

import app.log.Logger2;
import com.renvozo.account.util.CommonUtils;

import kotlin.jvm.internal.Intrinsics;

public final class PreviewPreparedListener implements MediaPlayer.OnPreparedListener {

    public final PreviewVideoView previewView;

    public PreviewPreparedListener(PreviewVideoView previewView) {
        this.previewView = previewView;
    }

    /**
     * 设置视频播放的大小
     */
    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        PreviewVideoView previewView = this.previewView;
        int flag = PreviewVideoView.INITIAL_FLAG;
        Intrinsics.checkNotNullParameter(previewView, "this$0");
        ViewGroup.LayoutParams layoutParams = ((SurfaceView) previewView.getCachedView(R.id.glsurfaceview)).getLayoutParams();
        Intrinsics.checkNotNullExpressionValue(layoutParams, "glsurfaceview.layoutParams");
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        float aspectRatio = ((float) videoWidth) / ((float) videoHeight);
        int width = previewView.getWidth();
        int height = previewView.getHeight();
        // This is a letterbox fit. For example, a 1920x1080 video (ratio 1.78) in a 1080x1920 view
        // (ratio 0.56) is wider, so its width is 1080 and its height is 1080 / 1.78 = 607. A
        // taller video takes the full height instead, with width = ratio × height.
        if (aspectRatio > ((float) width) / ((float) height)) {
            layoutParams.width = width;
            layoutParams.height = (int) (((float) width) / aspectRatio);
        } else {
            layoutParams.width = (int) (aspectRatio * ((float) height));
            layoutParams.height = height;
        }
        ((SurfaceView) previewView.getCachedView(R.id.glsurfaceview)).setLayoutParams(layoutParams);
        // UploadResultObserver reads these values to size its extracted frame; they keep their
        // earlier values until preparation runs.
        previewView.videoWidth = videoWidth;
        previewView.videoHeight = videoHeight;
        Logger2.log(3, "PreviewVideoView_TAG", null, CommonUtils.concatIntPair("videoWidth:", videoWidth, ", videoHeight:", videoHeight));
        // The seek and completion listeners are attached only once preparation has finished.
        mediaPlayer.setOnSeekCompleteListener(new PreviewSeekListener(previewView));
        mediaPlayer.setOnCompletionListener(new PreviewCompletionListener(previewView));
        Logger2.log(3, "PreviewVideoView_TAG", null, "MediaPlayer had prepared.");
        if (previewView.autoStart) {
            previewView.startVideo();
        }
    }
}
