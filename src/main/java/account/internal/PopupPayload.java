/*
 * Marker type for data passed into popup handlers such as PopupConfirmListener.
 */
package account.internal;

public interface PopupPayload {
}
