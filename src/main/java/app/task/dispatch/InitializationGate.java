/*
 * Lets callers block until an Initializable has finished setting up. checkInitialized returns at
 * once when isInitialized is true; otherwise it logs and waits on initLatch. The latch starts at
 * one, so it releases only after a countDown.
 */
package app.task.dispatch;

import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import util.StringConcat;

import java.util.concurrent.CountDownLatch;

/**
 * initialization 检查
 */
public abstract class InitializationGate implements Initializable {
    public CountDownLatch initLatch = new CountDownLatch(1);

    public void checkInitialized() {
        if (isInitialized()) {
            return;
        }
        String className = getClass().getName();
        TeemoLog.infoFormatted(
                "InitializerChecker",
                "Current %s not initialization.",
                className
        );
        try {
            // An interrupted wait is logged and turned into an IllegalAccessError that names the
            // class.
            initLatch.await();
        } catch (InterruptedException e) {
            TeemoLog.infoFormatted(
                    "InitializerChecker",
                    "Await %s initialization error.",
                    className
            );
            throw new IllegalAccessError(
                    StringConcat.concatStrings(
                            "You need call startInitialization() method. ",
                            className
                    ));
        }
    }
}
