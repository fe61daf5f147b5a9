/*
 * Holds one public MTMediaPlayer reference, null until something assigns it.
 */
package app.player.core;

import com.renvozo.mtplayer.MTMediaPlayer;

public class PlayerHolderBase {

  public MTMediaPlayer mediaPlayer;
}
