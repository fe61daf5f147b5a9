/*
 * Holds one t_launch row for upload; toString always reports end_time as 0, since only the start
 * time and duration are kept.
 */
package analytics.migration;

public class LaunchEntity
{
    public long startTime;
    public String sessionId;
    public String source;
    public double duration;

    public String toString()
    {
        return
            "LaunchEntity{start_time=" + startTime +
            ", end_time=" + 0L +
            ", session_id='" + sessionId +
            "\', duration=" + duration +
            ", source='" + source +
            "\'" + '}';
    }
}
