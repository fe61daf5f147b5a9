/*
 * Polls a PreviewVideoView from a background thread while the view's active flag is true. During
 * playback with no seek in progress, it compares the player position with getPlayEndTime every 200
 * ms and sends message 10 to the view's handler once the end time is reached. When the view is not
 * playing or is seeking, it sleeps 100 ms. It reads active, seeking and mediaPlayer from this
 * thread, and stops only after active turns false.
 */
package crop.video.listener;

import android.media.MediaPlayer;

import com.renvozo.daactor.ui.crop.view.PreviewVideoView;

import kotlin.jvm.internal.Intrinsics;

public final class PlaybackProgressRunnable implements Runnable {

    public final PreviewVideoView previewView;

    public PlaybackProgressRunnable(PreviewVideoView previewView) {
        this.previewView = previewView;
    }

    @Override
    public final void run() {
        try {
            PreviewVideoView previewView = this.previewView;
            int flag = PreviewVideoView.INITIAL_FLAG;
            Intrinsics.checkNotNullParameter(previewView, "this$0");
            while (previewView.active) {
                if (!previewView.seeking) {
                    MediaPlayer mediaPlayer = previewView.mediaPlayer;
                    Boolean playing = mediaPlayer == null ? null : Boolean.valueOf(mediaPlayer.isPlaying());
                    if (Intrinsics.areEqual(playing, Boolean.TRUE)) {
                        MediaPlayer player = previewView.mediaPlayer;
                        // A player cleared between the two reads gives position 0, which stays
                        // below any positive end time.
                        int currentPosition = player == null ? 0 : player.getCurrentPosition();
                        if (previewView.getPlayEndTime() <= currentPosition) {
                            if (previewView.seeking) {
                                continue;
                            }
                            // The message is sent again on each 200 ms pass while the position
                            // stays at or past the end time.
                            previewView.handler.sendEmptyMessage(10);
                        }
                        Thread.sleep(200L);
                        continue;
                    }
                }
                Thread.sleep(100L);
            }
        } catch (Throwable throwable) {
            // An interrupt during sleep reaches this point and is rethrown unchanged, which ends
            // the loop.
            throw rethrow(throwable);
        }
    }

    // Rethrows checked exceptions such as InterruptedException without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
