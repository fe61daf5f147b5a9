/*
 * Declares one query reporting whether shutdown has happened.
 */
package cache.callback;

public interface StateMonitor {
    boolean isShutdown();
}
