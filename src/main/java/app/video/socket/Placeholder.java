package app.video.socket;

/**
 * Stateless marker type passed to handleSocket.
 */
public final class Placeholder {
}
