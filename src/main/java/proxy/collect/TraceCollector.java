/*
 * Gates collection by collectLevel. At -2, startCollect does nothing. At -1 or any level from 0
 * up, isCollecting reports true once LogBuffer is enabled.
 */
package proxy.collect;

import app.video.socket.Logger2;

import kotlin.jvm.internal.Intrinsics;

public final class TraceCollector {
    public static int collectLevel = -2;

    public final static boolean isCollecting() {
        if (!LogBuffer.enabled) {
            return false;
        }
        return collectLevel == -1 || collectLevel >= 0;
    }

    public final static void startCollect(String reason) {
        Intrinsics.checkNotNullParameter(reason, "reason");
        if (collectLevel == -2) {
        } else {
            LogBuffer.enabled = true;
            Logger2.logInfo("start collect: " + reason);
        }
    }
}
