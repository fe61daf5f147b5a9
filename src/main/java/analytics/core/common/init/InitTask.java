/*
 * Runs on whichever thread executes it: first the component's init, then the follow-up task on
 * that same thread.
 */
package analytics.core.common.init;

import app.lib.analytics.tracker.base.component.Component;

/**
 * 在后台线程初始化组件，完成后执行后续任务。
 */
public class InitTask implements Runnable {
    public final Component component;
    public final Runnable next;

    public InitTask(Component component, Runnable next) {
        this.component = component;
        this.next = next;
    }

    @Override
    public void run() {
        component.init();
        // The follow-up is optional and runs only after init returns normally; if init throws,
        // next never runs.
        if (next != null) {
            next.run();
        }
    }
}
