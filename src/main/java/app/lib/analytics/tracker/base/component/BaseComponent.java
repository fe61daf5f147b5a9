/*
 * awaitReady returns at once when isReady holds, otherwise it blocks until something counts down
 * readyLatch.
 */
package app.lib.analytics.tracker.base.component;

import java.util.concurrent.CountDownLatch;

/**
 * 组件基类：init 完成后释放 readyLatch，awaitReady 等到组件可用。
 */
public abstract class BaseComponent implements Component {
    public final CountDownLatch readyLatch = new CountDownLatch(1);

    public void awaitReady() {
        if (isReady()) {
            return;
        }
        try {
            readyLatch.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag; returning here does not mean the component is ready.
            Thread.currentThread().interrupt();
        }
    }
}
