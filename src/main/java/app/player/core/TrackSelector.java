/*
 * Declares an interface with no methods; PlayerComponents keeps one in its trackSelector field.
 */
package app.player.core;

public interface TrackSelector {

}
