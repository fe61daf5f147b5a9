/*
 * Buffers tasks and idle handlers as PendingTask entries until attach replays them onto a
 * HandlerDispatcher. A plain post carries delay -1. addIdleHandler collects idle handlers in a
 * ChainNode chain and queues one task with delay -2; when that task runs on the handler's thread,
 * it registers the whole chain with that thread's MessageQueue. Adding and replaying hold this
 * object's monitor.
 */
package app.task.dispatch;

import android.os.Looper;
import android.os.MessageQueue;

import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import app.oaid.ChainNode;

import java.util.LinkedList;
import java.util.List;

/**
 * 等待HandleTask操作类
 */
public class PendingTaskQueue implements TaskDispatcher, DispatcherAware {
    public final List<PendingTask> jobs = new LinkedList<>();

    @Override
    public void postDelayed(Runnable runnable, long delay) {
        synchronized (this) {
            jobs.add(new PendingTask(runnable, delay));
        }
    }

    @Override
    public void post(Runnable runnable) {
        synchronized (this) {
            jobs.add(new PendingTask(runnable));
        }
    }

    /**
     * Head of the chain collected before replay; null means no registration task is queued.
     */
    public volatile ChainNode<MessageQueue.IdleHandler> idleHandlers;

    @Override
    public void addIdleHandler(final MessageQueue.IdleHandler idleHandler) {
        synchronized (this) {
            // Only the first handler queues the registration task; later handlers join the chain
            // that task will walk.
            if (idleHandlers == null) {
                idleHandlers = new ChainNode<>(idleHandler);
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        synchronized (PendingTaskQueue.this) {
                            if (idleHandlers == null)
                                return;
                            for (ChainNode<MessageQueue.IdleHandler> n = idleHandlers; n != null; n = n.next) {
                                Looper.myQueue().addIdleHandler(n.value);
                            }
                            // Clearing the chain lets a later addIdleHandler queue a fresh
                            // registration task.
                            idleHandlers = null;
                        }
                    }
                };
                // -2 标记：接管时插到队首执行
                jobs.add(new PendingTask(r, -2));
            } else {
                ChainNode<MessageQueue.IdleHandler> last = idleHandlers;
                ChainNode<MessageQueue.IdleHandler> next = last.next;
                if (next != null) {
                    next.append(idleHandler);
                } else {
                    last.next = new ChainNode<>(idleHandler);
                }
            }
        }
    }

    /**
     * Needs a HandlerDispatcher, because the casts reach its Handler directly. Any Throwable, such
     * as a ClassCastException from another dispatcher type, is logged, and jobs is then left
     * uncleared.
     */
    @Override
    public void attach(TaskDispatcher dispatcher) {
        synchronized (this) {
            try {
                PendingTask job;
                // The first pass drops null entries and sends -2 entries to the front of the
                // queue, stepping i and l back after each removal so the next entry is not
                // skipped. Example: [A(-1), R(-2), B(500)] posts R at the front and leaves [A, B];
                // the second pass posts A now and B after 500 ms.
                for (int i = 0, l = jobs.size(); i < l; i++) {
                    job = jobs.get(i);
                    if (job == null || job.runnable == null) {
                        jobs.remove(i);
                        i--;
                        l--;
                        continue;
                    }
                    if (job.delay == -2) {
                        ((HandlerDispatcher) dispatcher).handler.postAtFrontOfQueue(job.runnable);
                        {
                            jobs.remove(i);
                            i--;
                            l--;
                            continue;
                        }
                    }
                }
                for (int i = 0, l = jobs.size(); i < l; i++) {
                    job = jobs.get(i);
                    if (job != null && job.runnable != null) {
                        // -1 表示无延时，直接投递
                        if (job.delay == -1) {
                            ((HandlerDispatcher) dispatcher).handler.post(job.runnable);
                        } else {
                            ((HandlerDispatcher) dispatcher).handler.postDelayed(job.runnable, job.delay);
                        }
                    }
                }
                jobs.clear();
            } catch (Throwable t) {
                TeemoLog.errorFormatted("TmpJob", "take over failure", t);
            }
        }
    }

    /**
     * Matches by runnable alone through PendingTask.equals, so the probe's delay does not matter,
     * and loops until every copy is gone; any exception is swallowed.
     */
    @Override
    public void cancel(Runnable runnable) {
        try {
            PendingTask job = new PendingTask(runnable);
            while (jobs.remove(job)) {
            }
        } catch (Exception e) {
        }
    }

    public static class PendingTask {
        public final Runnable runnable;
        /**
         * -1 marks a plain post and -2 the idle-handler registration task, so postDelayed with
         * either value is read as that marker.
         */
        public final long delay;

        public PendingTask(Runnable runnable) {
            this.runnable = runnable;
            this.delay = -1;
        }

        public PendingTask(Runnable runnable, long delay) {
            this.runnable = runnable;
            this.delay = delay;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof PendingTask && runnable.equals(((PendingTask) o).runnable);
        }
    }
}
