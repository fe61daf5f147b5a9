/*
 * Carries one activity event's task id, type, hash, name, source and time as immutable fields.
 * SessionManager.stopSession matches the hash against registered activities and uses the time as
 * the session's end.
 */
package analytics.session;

public class ActivityTaskParam {
    public final int taskId;
    public final int type;
    public final int hashCode;
    public final String name;
    public final String source;
    public final long time;

    public ActivityTaskParam(int taskId, int type, int hashCode, String name, String source, long time) {
        this.taskId = taskId;
        this.type = type;
        this.hashCode = hashCode;
        this.name = name;
        this.source = source;
        this.time = time;
    }

    @Override
    public String toString() {
        // Prints only the hash, name and time.
        return "ActivityTaskParam{" +
                "mHashCode=" + this.hashCode +
                ", mName='" + this.name + '\'' +
                ", mTime=" + this.time +
                '}';
    }
}
