package media.player;

import com.renvozo.meipaimv.mediaplayer.controller.MediaPlayerSelector;

import app.player.options.PlayerOptions;
import app.player.progress.PlayerSurface;
import app.player.source.UrlSource;

/**
 * What a screen asks of a video player: its source and options, play, seek and stop, and its
 * state.
 */
public interface PlayerControl {

    /**
     * A source is set either as a URL source or as a whole set of player options.
     */
    void setDataSource(UrlSource dataSource);

    void setDataSource2(PlayerOptions playerOptions);

    PlayerSurface getController();

    void setMuted(boolean muted);

    void setSpeed(int speed);

    boolean isReady();

    void seekTo(long position, boolean accurate);

    long getCurrentPosition();

    long getDuration();

    void start();

    boolean stop();

    MediaPlayerSelector getSelector();

    boolean isLooping();

    boolean isPaused();

    boolean isReleased();
}
