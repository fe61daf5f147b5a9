/*
 * Limits how many upload calls one queue runs at once on a shared executor. enqueue submits a call
 * only while fewer than maxConcurrent calls are running. Each TaskRunnable fires the callback when
 * its call finishes. It then removes itself from the running queue and tries to start the head of
 * the waiting queue. Both deques are guarded by the queue's own lock.
 */
package app.upload2;

import android.util.Pair;

import puff.log.PuffLogger;
import puff.statics.UploadStatics;

import com.renvozo.puff.Puff;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;

/**
 * @description: 无限制的等待队列，
 * 当前运行的任务执行完毕后，会从等待队列中调度任务执行
 */

public class TaskQueue {

    public final ExecutorService executor;
    public final int maxConcurrent;

    public final Listener listener;

    /**
     * Filled by callers, not by enqueue; only its head is retried each time a task ends.
     */
    public final Deque<PuffCall> waitingQueue = new ArrayDeque<>();
    public final Deque<PuffCall> runningQueue = new ArrayDeque<>();

    public TaskQueue(ExecutorService executor, int maxConcurrent, Listener listener) {
        this.executor = executor;
        this.maxConcurrent = maxConcurrent;
        this.listener = listener;
    }

    public class TaskRunnable implements Runnable {
        public PuffCall call;

        public TaskRunnable(PuffCall call) {
            this.call = call;
        }

        @Override
        public void run() {
            Pair<Puff.Response, UploadStatics> outcome = call.execute();

            if (call.puffCallback != null) {
                call.puffCallback.onFinished(outcome.first, outcome.second);
            } else {
                PuffLogger.warnFormat("%s上传结束，但没有找到 callback !", call.bean.filePath);
            }
            call.uploadStatics.failOverHandler = null;
            // Locks the queue so removal and refill are atomic with respect to enqueue, which
            // locks the same object and is re-entered here.
            synchronized (TaskQueue.this) {
                TaskQueue.this.runningQueue.remove(this.call);
                if (TaskQueue.this.waitingQueue.size() > 0) {
                    PuffCall waitingCall = TaskQueue.this.waitingQueue.peekFirst();
                    // The head is removed only when it was actually submitted, so a rejected head
                    // keeps its place.
                    boolean success = TaskQueue.this.enqueue(waitingCall);
                    if (success) {
                        TaskQueue.this.waitingQueue.removeFirst();
                    }
                } else {
                    // The listener must be an UploadDispatcher. With no shared worker, completion
                    // is logged only when every per-tag queue has nothing running or waiting.
                    UploadDispatcher dispatcher = (UploadDispatcher) listener;
                    if (dispatcher.worker == null) {
                        // 只有所有队列都空闲时才算全部完成
                        boolean allIdle = true;
                        Iterator<?> iterator = dispatcher.queues.keySet().iterator();
                        while (iterator.hasNext()) {
                            TaskQueue queue = dispatcher.queues.get(iterator.next());
                            if (!(queue.runningQueue.isEmpty() && queue.waitingQueue.isEmpty())) {
                                allIdle = false;
                                break;
                            }
                        }
                        if (!allIdle) {
                            return;
                        }
                    }
                    PuffLogger.debug("onAllPuffAllFinished");
                }
            }
        }
    }

    /**
     * 尝试将任务添加到当前队列
     *
     * @param call 上传任务
     * @return true：正常提交执行，false：当前任务数已经达到{@link #maxConcurrent}
     */
    public final synchronized boolean enqueue(PuffCall call) {
        //If the maximum number has not been reached, then add to scheduling directly
        if (runningQueue.size() < maxConcurrent) {
            // Example: with maxConcurrent 2 and two calls running, a third call returns false and
            // is not stored anywhere, so the caller must place it in waitingQueue.
            runningQueue.add(call);
            executor.submit(new TaskRunnable(call));
            PuffLogger.debugFormat("提交上传任务: [%s]", call.getTag());
            return true;
        } else {
            PuffLogger.debugFormat("提交任务失败，因为当前任务数已经达到最大, 先放入等待队列! [%s]", call.getTag());
            return false;
        }
    }

    public interface Listener {
    }
}
