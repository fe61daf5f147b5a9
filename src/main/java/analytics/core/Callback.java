/*
 * Marker interface with no methods, passed to the onAfterInit hook.
 */
package analytics.core;

public interface Callback {
}
