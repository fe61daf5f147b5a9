/*
 * Keeps a deque of candidate URLs plus a set of URLs that have been marked invalid.
 * findNextValidUrl pops the current and invalid URLs off the head and records them as invalid,
 * leaving the next candidate at the head. hasAvailableBackupUrl and nextAvailableUrl only inspect
 * the deque. tryAcquireLock and releaseLock use a separate monitor to let one thread at a time
 * through, and callers must pair them. Deque operations themselves take no lock.
 */
package com.renvozo.puff;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import puff.log.PuffLogger;

public class PuffUrlDeque<T> extends ArrayDeque<T> {
    /**
     * Only grows: nothing removes entries, so a URL that has been popped stays invalid for the
     * life of the deque.
     */
    private HashSet<T> invalidUrlSet;
    private AtomicBoolean isLocked = new AtomicBoolean(false);
    private final Object lock = new Object();

    public PuffUrlDeque(int initialCapacity) {
        super(initialCapacity);
        invalidUrlSet = new HashSet<>(initialCapacity);
    }

    private boolean isValidUrl(T url) {
        return !invalidUrlSet.contains(url);
    }

    // 查找下一个有效的备选 url
    public T findNextValidUrl(T nowUrl) {
        //删除掉无效的 url，或者是当前的上传 url
        T poll = peek();
        // For deque [a, b, c] with nowUrl a and b already invalid, this pops a and b, marks both
        // invalid and returns c. An empty result is null.
        while (poll != null && (poll.equals(nowUrl) || !isValidUrl(poll))) {
            invalidUrlSet.add(pop());
            poll = peek();
        }
        PuffLogger.debugFormat("findNextValidUrl===%s", poll);
        return poll;
    }

    public Boolean hasAvailableBackupUrl(T url) {
        // With no current URL, any element counts, even one already marked invalid.
        if (url == null) {
            return !isEmpty();
        }
        Iterator<T> iterator = iterator();
        while (iterator.hasNext()) {
            T next = iterator.next();
            if (!next.equals(url) && isValidUrl(next)) {
                return true;
            }
        }
        return false;
    }

    // 获取队列中的第二个 url(不会从队列中弹出)
    public T nextAvailableUrl() {
        int index = 0;
        T url = null;
        Iterator<T> iterator = iterator();
        while (iterator.hasNext()) {
            T next = iterator.next();
            // Returns the second element without removing it: [a, b, c] gives b, and a deque with
            // fewer than two elements gives null.
            if (index == 1) {
                return next;
            }
            index++;
        }
        return url;
    }

    public T peekServerUrl() {
        return peek();
    }

    public void releaseLock() {
        PuffLogger.debugFormat("releaseLock...threadId = %d", Thread.currentThread().getId());
        synchronized (lock) {
            PuffLogger.debugFormat("releaseLock in..threadId = %d", Thread.currentThread().getId());
            // Not reentrant: the holding thread would block on a second tryAcquireLock until
            // someone calls this.
            isLocked.set(false);
            lock.notifyAll();
        }
    }

    public void tryAcquireLock() {
        PuffLogger.debugFormat("tryAcquireLock wait..., threadId = %d", Thread.currentThread().getId());
        synchronized (lock) {
            PuffLogger.debugFormat("tryAcquireLock wait lock...threadId = %d", Thread.currentThread().getId());
            // Checks the flag again after every wake-up. An interrupt is logged and swallowed, so
            // the thread keeps waiting.
            while (this.isLocked.get()) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            PuffLogger.debugFormat("tryAcquireLock get...threadId = %d", Thread.currentThread().getId());
            isLocked.set(true);
        }
    }
}
