/*
 * Static slots for one ExoPlayerHolder and one MTMediaPlayer, shared through the class and null
 * until set.
 */
package app.player.source;

import com.renvozo.mtplayer.MTMediaPlayer;

import media.player.exo.ExoPlayerHolder;

public final class PlayerHolder {
  public static ExoPlayerHolder dataSource;
  public static MTMediaPlayer mediaPlayer;

}
