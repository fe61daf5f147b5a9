package app.model;

public class WifiRecord {

    public String name;                 // WIFI名称
    public long time;
    public String extra;


    /**
     * Only name and time come from the object. _id and sessionId always print as 0 and null, and
     * extra is left out.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("WifiEntity").append('{');
        sb.append("_id=").append(0L).append(", ");
        sb.append("sessionId='").append((String) null).append('\'').append(", ");
        sb.append("name='").append(name).append('\'').append(", ");
        sb.append("time=").append(time);
        return sb.append('}').toString();
    }
}
