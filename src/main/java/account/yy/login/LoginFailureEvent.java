/*
 * Event posted on the default EventBus when YY login fails; the code argument is not stored.
 */
package account.yy.login;

public final class LoginFailureEvent {

    public LoginFailureEvent(int code) {
    }
}
