/*
 * Declares an interface with no methods; PlayerComponents keeps one in its errorListener field.
 */
package app.player.core;

public interface ErrorListener {

}
