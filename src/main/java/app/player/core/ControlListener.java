/*
 * Declares an interface with no methods; PlayerComponents keeps one in its controlListener field.
 */
package app.player.core;

public interface ControlListener {

}
