package app.state;

/**
 * Process-wide flag, false until set; volatile so writes are seen across threads.
 */
public class PayState2 {
    public static volatile boolean enabled;

}
