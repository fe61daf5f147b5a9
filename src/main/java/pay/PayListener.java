package pay;

/**
 * Told when a payment flow completes or fails.
 */
public interface PayListener {
    /**
     * Failure details come only through msg. onComplete carries no data.
     */
    void onFailure(String msg);

    void onComplete();
}
