/*
 * Holds one process-wide initialized flag, false until set.
 */
package app.gid.request;

import java.util.concurrent.atomic.AtomicBoolean;

public final class GidState {
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
}
