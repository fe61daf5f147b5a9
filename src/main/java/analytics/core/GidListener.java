/*
 * Callback that MainClient's GidTracker calls with the new gid and status after a change.
 */
package analytics.core;

public interface GidListener {

    void onIdChanged(String id, int status);
}
