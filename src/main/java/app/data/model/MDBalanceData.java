/*
 * Wraps one balance value read from the JSON key balance; with no constructor or setter it stays 0
 * unless Gson fills it, and equality and hashing depend on it alone.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

public final class MDBalanceData {
    @SerializedName("balance")
    private long balance;

    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof MDBalanceData) && this.balance == ((MDBalanceData) obj).balance;
        }
        return true;
    }

    public int hashCode() {
        return Long.hashCode(this.balance);
    }

    public String toString() {
        return "MDBalanceData(balance=" + this.balance + ')';
    }
}
