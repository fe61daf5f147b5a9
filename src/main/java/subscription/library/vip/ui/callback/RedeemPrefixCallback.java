package subscription.library.vip.ui.callback;

/**
 * Callback of the redeem-prefix request; the subscription API helper's redeem-prefix actions are
 * typed by it.
 */
public interface RedeemPrefixCallback {
}
