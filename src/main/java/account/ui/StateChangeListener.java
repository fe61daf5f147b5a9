/*
 * Callback that reports a new checked state as a single boolean.
 */
package account.ui;

public interface StateChangeListener {
    void onStateChanged(boolean checked);
}
