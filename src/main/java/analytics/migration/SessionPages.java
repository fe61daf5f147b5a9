/*
 * Groups the pages of one session; loadSessionData adds one per session even when no page rows
 * match, leaving the list empty.
 */
package analytics.migration;

import java.util.ArrayList;
import java.util.List;

public class SessionPages
{
    public String sessionId;
    public List<PageEntity> pages = new ArrayList<PageEntity>();

    public SessionPages() {}

    public String toString()
    {
        return
            "{session_id='" + sessionId +
            "\', pages=" + pages + '}';
    }
}
