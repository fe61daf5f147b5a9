package sdk.account.internal.core.platform;

/**
 * Callback the host app registers to be called back by the account SDK; the token broadcast
 * receiver reads the registered one.
 */
public interface ICallAppCallback {
}
