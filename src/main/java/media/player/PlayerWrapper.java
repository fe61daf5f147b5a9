package media.player;

/**
 * The player controller that the ExoPlayer actions belong to.
 */
public interface PlayerWrapper {
}
