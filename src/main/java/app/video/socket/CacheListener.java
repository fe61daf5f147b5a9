/*
 * Empty listener type that ProxyServerHolder keeps behind a weak reference.
 */
package app.video.socket;

public interface CacheListener {
}
