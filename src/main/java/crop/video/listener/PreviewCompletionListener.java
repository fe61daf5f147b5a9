/*
 * Forwards the media player's completion to the preview view's handler as message 10. It does so
 * only when the view allows playing, the player is not looping and no seek is in progress, so a
 * completion that arrives during a seek is dropped.
 */
package crop.video.listener;

import android.media.MediaPlayer;

import com.renvozo.daactor.ui.crop.view.PreviewVideoView;

import kotlin.jvm.internal.Intrinsics;

public final class PreviewCompletionListener implements MediaPlayer.OnCompletionListener {

    public final PreviewVideoView previewView;

    public PreviewCompletionListener(PreviewVideoView previewView) {
        this.previewView = previewView;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        PreviewVideoView previewView = this.previewView;
        int flag = PreviewVideoView.INITIAL_FLAG;
        Intrinsics.checkNotNullParameter(previewView, "this$0");
        if (previewView.canPlay && !mediaPlayer.isLooping() && !previewView.seeking) {
            previewView.handler.sendEmptyMessage(10);
        }
    }
}
