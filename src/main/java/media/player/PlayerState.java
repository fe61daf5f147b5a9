/*
 * Keeps the player's state as one integer of OR-ed bits, so several can hold at once; playing
 * while buffering is 4|32 = 36. Each is-method tests a single bit.
 */
package media.player;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The state bits of a VideoPlayer: 1 preparing, 2 prepared, 4 playing, 8 paused, 16 completed,
 * 32 buffering, 64 releasing, 128 error, 1024 start requested, 2048 prepare waits for a surface;
 * 0 is idle. The release thread may change them, so they are atomic.
 */
public class PlayerState {
    public final AtomicInteger flags = new AtomicInteger(0);

    public int getState() {
        return flags.get();
    }

    public void setState(int state) {
        flags.set(state);
    }

    /**
     * Retries the compare-and-set until no other thread changed the value between the read and the
     * write, so concurrent changes to different bits are all kept.
     */
    public void addState(int bits) {
        int prev;
        do {
            prev = flags.get();
        } while (!flags.compareAndSet(prev, prev | bits));
    }

    public void removeState(int bits) {
        int prev;
        do {
            prev = flags.get();
        } while (!flags.compareAndSet(prev, prev & ~bits));
    }

    /** The start request carried over to the next prepare. */
    public int getSeekState() {
        // Returns the bit itself, 1024 or 0, rather than a boolean, so it can be OR-ed into the
        // next state.
        return flags.get() & 1024;
    }

    public boolean isIdle() {
        // Idle only when no bit at all is set; a player holding only the error bit is not idle.
        return flags.get() == 0;
    }

    public boolean isPreparing() {
        return (flags.get() & 1) != 0;
    }

    public boolean isPrepared() {
        return (flags.get() & 2) != 0;
    }

    public boolean isPlaying() {
        return (flags.get() & 4) != 0;
    }

    public boolean isPaused() {
        return (flags.get() & 8) != 0;
    }

    public boolean isCompleted() {
        return (flags.get() & 16) != 0;
    }

    public boolean isBuffering() {
        return (flags.get() & 32) != 0;
    }

    public boolean isDestroying() {
        return (flags.get() & 64) != 0;
    }

    public boolean isError() {
        return (flags.get() & 128) != 0;
    }

    public String describe() {
        return "state=" + Integer.toBinaryString(flags.get());
    }
}
