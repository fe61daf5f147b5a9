/*
 * Declares an interface with no methods; PlayerComponents keeps one in its sourceProvider field.
 */
package app.player.core;

public interface SourceProvider {

}
