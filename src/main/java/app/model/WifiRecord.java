package app.model;

/**
 * Holds a Wi-Fi network's SSID, BSSID and time. Its toString prints a fixed 0 id and a null
 * session, and leaves out bssid.
 */
public class WifiRecord {

    public String ssid;                 // WIFI名称
    public long timestamp;
    public String bssid;


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("WifiEntity").append('{');
        sb.append("_id=").append(0L).append(", ");
        sb.append("sessionId='").append((String) null).append('\'').append(", ");
        sb.append("name='").append(ssid).append('\'').append(", ");
        sb.append("time=").append(timestamp);
        return sb.append('}').toString();
    }
}
