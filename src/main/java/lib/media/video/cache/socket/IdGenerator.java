/*
 * Ids count up from 1 under one lock; after reset the next is 1.
 */
package lib.media.video.cache.socket;

/**
 * 递增编号生成器；{@link #reset()} 让编号从头开始。
 */
public class IdGenerator {

    private static long next;

    public static synchronized long nextId() {
        return ++next;
    }

    public static synchronized void reset() {
        next = 0;
    }
}
