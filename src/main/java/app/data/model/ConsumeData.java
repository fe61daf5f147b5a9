/*
 * Holds one boolean that Gson maps from the "result" key, with value equality and a readable
 * string form. No constructor or setter assigns it, so it stays false unless Gson fills it.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;
import com.renvozo.account.util.CommonUtils;

public final class ConsumeData {

    @SerializedName("result")
    private boolean result;

    @Override
    public boolean equals(Object object) {
        // Two instances are equal exactly when their result flags match.
        if (this != object) {
            if (object instanceof ConsumeData) {
                ConsumeData other = (ConsumeData) object;
                if (this.result == other.result) {
                    return true;
                }

                return false;
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Agrees with equals: true hashes to 1 and false to 0, so equal objects always share a
        // hash.
        return this.result ? 1 : 0;
    }

    @Override
    public String toString() {
        StringBuilder builder = CommonUtils.newBuilder("ConsumeData(result=");
        builder.append(this.result);
        builder.append(")");
        return builder.toString();
    }
}
