/*
 * Immutable payload of three strings that can be passed wherever a PopupPayload is expected; the
 * class itself gives the values no meaning.
 */
package account.login.action;

import account.internal.PopupPayload;

public class LoginArguments implements PopupPayload {

    public final String firstValue;
    public final String secondValue;
    public final String thirdValue;

    public LoginArguments(String firstValue, String secondValue, String thirdValue) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
    }
}
