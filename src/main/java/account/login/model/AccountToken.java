/*
 * Built from a token string but holds no fields, so instances carry no state.
 */
package account.login.model;

public class AccountToken {

    public AccountToken(String token) {
    }
}
