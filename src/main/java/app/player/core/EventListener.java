/*
 * Declares an interface with no methods; PlayerComponents keeps one in its eventListener field.
 */
package app.player.core;

public interface EventListener {

}
