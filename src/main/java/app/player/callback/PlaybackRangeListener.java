package app.player.callback;

/**
 * Hears the playback range of a player; a player keeps these in a list that it clears on reset.
 */
public interface PlaybackRangeListener {
}
