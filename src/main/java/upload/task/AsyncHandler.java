/*
 * Runs posted work serially on its own started background thread.
 */
package upload.task;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 异步事件处理器 <br>
 */
public class AsyncHandler {

    public final Handler handler;
    public static AsyncHandler instance;

    public AsyncHandler() {
        HandlerThread handlerThread = new HandlerThread("Puff-thread-async", 5);
        handlerThread.start();
        // getLooper waits for the started thread's looper, so start must come first.
        handler = new Handler(handlerThread.getLooper());
    }
}
