/*
 * Holds one valid t_session row as read by loadSessionData; the stored state column is not kept,
 * so toString always prints state=0, and abCodes stays null until assigned.
 */
package analytics.migration;

public class SessionEntity
{
    public long startTime;
    public long endTime;
    public String sessionId;
    public String abCodes = null;
    public String network;
    public String appVersion;

    public String toString()
    {
        return
            "SessionEntity{session_id='" + sessionId +
            "\', start_time=" + startTime +
            ", end_time=" + endTime +
            ", state=" + 0 +
            ", app_version='" + appVersion +
            "\', network='" + network +
            "\', ab_codes='" + abCodes +
            "\'}";
    }
}
