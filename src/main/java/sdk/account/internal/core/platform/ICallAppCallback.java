package sdk.account.internal.core.platform;

/**
 * Host callback for tokens that sibling apps broadcast; AccountSdkPlatform.callAppCallback holds
 * the one the host set, if any.
 */
public interface ICallAppCallback {
}
