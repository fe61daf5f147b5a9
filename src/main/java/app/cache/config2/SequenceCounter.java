/*
 * Holds a single static long sequence value shared across the whole process.
 */
package app.cache.config2;

public final class SequenceCounter {

    public static long sequence;
}
