package analytics.io;

import java.io.Closeable;
import java.io.IOException;

/**
 * 流的关闭工具
 */
public final class IoUtils {
    private IoUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        // Null is accepted. Only IOException is swallowed; runtime exceptions still propagate.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing left to do with a stream that fails to close
        }
    }
}
