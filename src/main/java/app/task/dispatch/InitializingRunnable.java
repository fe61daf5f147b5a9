/*
 * Initializes its Initializable only when it is not yet initialized, then runs the optional
 * follow-up task; when it is already initialized, the task is skipped as well.
 */
package app.task.dispatch;

/**
 * 初始化类
 */
public class InitializingRunnable implements Runnable {
    public final Initializable initializer;
    public final Runnable task;

    public InitializingRunnable(Initializable initializer, Runnable task) {
        this.initializer = initializer;
        this.task = task;
    }

    @Override
    public void run() {
        if (initializer.isInitialized()) {
            return;
        }
        initializer.initialize();
        if (task != null) {
            task.run();
        }
    }
}
