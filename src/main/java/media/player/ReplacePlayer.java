package media.player;

/**
 * A player that can stand in for another of type T.
 */
public interface ReplacePlayer<T> {
}
