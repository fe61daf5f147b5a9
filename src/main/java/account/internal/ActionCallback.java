/*
 * Two-method callback for cancelling or confirming an action; each implementation decides what the
 * two methods do.
 */
package account.internal;

public interface ActionCallback {
    void onCancel();
    void onConfirm();
}
