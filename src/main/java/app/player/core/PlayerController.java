/*
 * Declares a public interface with no methods of its own.
 */
package app.player.core;

public interface PlayerController {

}
