/*
 * Restarts preview playback after a seek finishes, provided the view allows playing and either
 * videoResId is 0 or autoStart is on. Otherwise startVideo is not called.
 */
package crop.video.listener;

import android.media.MediaPlayer;

import com.renvozo.daactor.ui.crop.view.PreviewVideoView;

import kotlin.jvm.internal.Intrinsics;

public final class PreviewSeekListener implements MediaPlayer.OnSeekCompleteListener {

    public final PreviewVideoView previewView;

    public PreviewSeekListener(PreviewVideoView previewView) {
        this.previewView = previewView;
    }

    @Override
    public final void onSeekComplete(MediaPlayer mediaPlayer) {
        PreviewVideoView previewView = this.previewView;
        int flag = PreviewVideoView.INITIAL_FLAG;
        Intrinsics.checkNotNullParameter(previewView, "this$0");
        if (previewView.canPlay && (previewView.videoResId == 0 || previewView.autoStart)) {
            previewView.startVideo();
        }
    }
}
