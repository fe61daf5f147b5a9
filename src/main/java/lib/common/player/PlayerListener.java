package lib.common.player;

/**
 * A listener of player events; every event is optional, so an empty implementation hears nothing.
 */
public interface PlayerListener {
}
