/*
 * Holds the last error code and playback position, both starting at -1.
 */
package app.player.core;

public class PlaybackState {

  public int lastErrorCode = -1;
  public long lastPositionMs = -1L;
}
