package proxy.trace;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityNetTrace extends NetTrace {

    public final StringBuilder traceBuilder = new StringBuilder();

    /** The start of the stack trace of a request that failed in the socket client. */
    public String fileException;

    /**
     * State 1 starts an entry with the activity name, and state 3 ends it with a comma. For
     * example, states 1 then 3 for "Main" give "Main13,".
     */
    public final void appendTrace(String activity, int state) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        synchronized (traceBuilder) {
            if (state == 1) {
                traceBuilder.append(activity);
            }
            traceBuilder.append(String.valueOf(state));
            if (state == 3) {
                traceBuilder.append(",");
            }
        }
    }
}
