/*
 * Callback for a pay flow: one call on completion, one with a message on failure.
 */
package pay;

public interface PayCallback {
    void onComplete();

    void onFailure(String errMessage);
}
