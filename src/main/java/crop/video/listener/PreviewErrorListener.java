/*
 * A shared, stateless error listener that logs the player's what and extra codes and returns true.
 * Returning true marks the error as handled, so MediaPlayer does not also call its completion
 * listener.
 */
package crop.video.listener;

import android.media.MediaPlayer;

import com.renvozo.daactor.ui.crop.view.PreviewVideoView;

import app.log.Logger2;
import com.renvozo.account.util.CommonUtils;

public final class PreviewErrorListener implements MediaPlayer.OnErrorListener {
    public static final PreviewErrorListener instance = new PreviewErrorListener();

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        int flag = PreviewVideoView.INITIAL_FLAG;
        Logger2.log(3, "PreviewVideoView_TAG", CommonUtils.concatIntPair("mMediaPlayer error --> what: ", what, ", extra: ", extra));
        return true;
    }
}
