package app.player.surface;

import com.renvozo.mtplayer.MTMediaPlayer;

/**
 * The player used with the texture renderer; it plays through the same engine.
 */
public class TextureMediaPlayer extends MTMediaPlayer {
}
