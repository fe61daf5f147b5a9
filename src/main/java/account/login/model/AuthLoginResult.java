/*
 * Immutable value around one integer result code; equality, hash and text form all depend only on
 * that code.
 */
package account.login.model;

public final class AuthLoginResult {


    public final int result;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The instanceof check also returns false for null.
        if (!(o instanceof AuthLoginResult)) {
            return false;
        }
        AuthLoginResult other = (AuthLoginResult) o;
        return this.result == other.result;
    }

    @Override
    public int hashCode() {
        // The code itself is the hash, which matches equals comparing only the code; result 3
        // hashes to 3.
        return this.result;
    }

    @Override
    public String toString() {
        return "AccountAuthLoginResult(result=" + this.result + ')';
    }

    public AuthLoginResult(int result) {
        this.result = result;
    }
}
