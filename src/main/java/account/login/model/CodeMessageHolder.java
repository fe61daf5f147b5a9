/*
 * Takes a code and a message but keeps no fields, so instances carry no state.
 */
package account.login.model;

public class CodeMessageHolder {

    public CodeMessageHolder(int code, String message) {
    }
}
