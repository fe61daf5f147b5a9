/*
 * Holds one t_page row, grouped per session in SessionPages; loadSessionData sets sessionId from
 * the session it is iterating.
 */
package analytics.migration;

public class PageEntity
{
    public String sessionId;
    public String pageId;
    public long endTime;
    public long startTime;

    public String toString()
    {
        return
            "{session_id='" + sessionId +
            "\', page_id='" + pageId +
            "\', start_time=" + startTime +
            ", end_time=" + endTime + "}";
    }
}
