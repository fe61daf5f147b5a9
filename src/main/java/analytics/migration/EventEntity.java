/*
 * Holds one t_event row read by loadSessionData, with the t_param rows tied to it through rowId;
 * toString prints end_time as 0 because the class has no end-time field.
 */
package analytics.migration;

import java.util.ArrayList;
import java.util.List;

public class EventEntity
{
    public String sessionId;

    public String eventId;

    public String eventType;

    public long startTime;
    public long rowId;

    public double duration;

    public List<ParamEntity> params = new ArrayList<ParamEntity>();

    public String toString()
    {
        return
            "{session_id='" + sessionId +
            "\', event_id='" + eventId +
            "\', start_time=" + startTime +
            ", end_time=" + 0L +
            ", duration=" + duration + '}';
    }
}
