/*
 * Declares a final class with no members, which cannot be extended.
 */
package app.player.state;

public final class VideoCacheServerBase {
}
