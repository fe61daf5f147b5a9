package app.state;

/**
 * Process-wide status integer, -1 until set; volatile so writes are seen across threads.
 */
public final class PayState {
    public static volatile int status = -1;

}
