/*
 * Marker interface with no methods, implemented by TokenRequestFactory.
 */
package account.yy.login;

public interface TokenFlow {
}
