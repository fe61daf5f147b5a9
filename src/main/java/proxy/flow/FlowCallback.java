/*
 * Declares the two notifications sent when a flow starts and when it ends.
 */
package proxy.flow;

public interface FlowCallback {
    void onStart();

    void onEnd();
}
