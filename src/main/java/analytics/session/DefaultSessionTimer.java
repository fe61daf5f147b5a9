/*
 * Holds the start time that stopSession subtracts from; -1 until set.
 */
package analytics.session;

public class DefaultSessionTimer implements SessionTimerSource {
    public long startTime = -1L;
}
