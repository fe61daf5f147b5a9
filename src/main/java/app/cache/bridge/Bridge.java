/*
 * Marker interface with no members, extended by CacheBridge.
 */
package app.cache.bridge;

public interface Bridge {

}
