/*
 * Carries two flags, isSucceed and isClick, that are fixed at construction, plus optional error
 * data that can be attached later. Only the two flags take part in equals, hashCode and toString;
 * all three ignore the error data.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;
import com.renvozo.account.util.CommonUtils;

public final class PayResultData {

    @SerializedName("errorData")
    private ErrorData errorData;

    @SerializedName("isClick")
    private final boolean isClick;

    @SerializedName("isSucceed")
    private final boolean isSucceed;

    public PayResultData(boolean isSucceed, boolean isClick) {
        this.isSucceed = isSucceed;
        this.isClick = isClick;
    }

    /**
     * The error data is not part of equality or the hash. Setting it therefore leaves an
     * instance's position in a hash-based collection unchanged.
     */
    public final void setErrorData(ErrorData errorData) {
        this.errorData = errorData;
    }

    @Override
    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof PayResultData) {
                PayResultData other = (PayResultData) object;
                if (this.isSucceed == other.isSucceed
                        && this.isClick == other.isClick) {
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
        // isSucceed is weighted by 31, so the four flag combinations hash to 0, 1, 31 and 32
        // without collisions.
        int succeedHash = this.isSucceed ? 1 : 0;
        int clickHash = this.isClick ? 1 : 0;
        return succeedHash * 31 + clickHash;
    }

    @Override
    public String toString() {
        StringBuilder builder = CommonUtils.newBuilder("PayResultData(isSucceed=");
        builder.append(this.isSucceed);
        builder.append(", isClick=");
        builder.append(this.isClick);
        builder.append(")");
        return builder.toString();
    }
}
