/*
 * Declares an interface with no methods; PlayerUrlDataSource implements it.
 */
package app.player.source;

public interface UrlSource {

}
