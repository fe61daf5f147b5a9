/*
 * Holds one Wi-Fi record; ReportPayload.toBytes writes its session id, time, and name, or an
 * absent marker when the name is empty.
 */
package analytics.migration;

public class WifiEntity {
    public String sessionId;
    public String name;
    public long time;

    @Override
    public String toString() {
        return "WifiEntity{" +
                "_id=" + 0L +
                ", sessionId='" + sessionId + '\'' +
                ", name='" + name + '\'' +
                ", time=" + time +
                '}';
    }
}
