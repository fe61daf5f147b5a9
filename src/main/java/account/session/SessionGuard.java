/*
 * Contract for clearing state and reporting whether it is valid.
 */
package account.session;

public interface SessionGuard {
    void clear();
    boolean isValid();
}
