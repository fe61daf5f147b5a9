/*
 * Mirrors a JSON response made of a status code, a list of untyped entries, an error code string
 * and a message, mapped by Gson through the annotated keys. The no-argument constructor sets the
 * defaults. equals, hashCode and toString all walk the same four fields, so a field added to one
 * of them must be added to all three to keep equal objects hashing alike.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;
import com.renvozo.account.util.CommonUtils;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class EntranceListData {

    @SerializedName("code")
    private int code;

    @SerializedName("data")
    private List<Object> data;

    @SerializedName("error_code")
    private String errorCode;

    @SerializedName("message")
    private String message;

    /**
     * Gson calls a no-argument constructor when one exists, so these values stay for any key
     * absent from the JSON; only data is left null.
     */
    public EntranceListData() {
        this.data = null;
        this.code = 0;
        this.errorCode = "";
        this.message = "";
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof EntranceListData) {
                EntranceListData listData = (EntranceListData) other;
                // All four fields must match. Intrinsics.areEqual treats two nulls as equal, so a
                // null list equals another null list.
                if (Intrinsics.areEqual(this.data, listData.data)
                        && this.code == listData.code
                        && Intrinsics.areEqual(this.errorCode, listData.errorCode)
                        && Intrinsics.areEqual(this.message, listData.message)) {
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
        // Folds the fields in equals order with the usual 31 multiplier, counting null as 0. With
        // the constructor defaults (null list, code 0, two empty strings) every term is 0, so the
        // hash is 0.
        List<Object> list = this.data;
        int result;
        String text;
        int messageHash = 0;
        if (list != null) {
            result = list.hashCode();
        } else {
            result = 0;
        }

        result = (result * 31 + this.code) * 31;
        text = this.errorCode;
        int errorCodeHash;
        if(text != null) {
            errorCodeHash = text.hashCode();
        } else {
            errorCodeHash = 0;
        }

        text = this.message;
        if(text != null) {
            messageHash = text.hashCode();
        }

        return (result + errorCodeHash) * 31 + messageHash;
    }

    @Override
    public String toString() {
        StringBuilder builder = CommonUtils.newBuilder("EntranceListData(data=");
        builder.append(this.data);
        builder.append(", code=");
        builder.append(this.code);
        builder.append(", error_code=");
        builder.append(this.errorCode);
        builder.append(", message=");
        return CommonUtils.appendToString(builder, this.message, ")");
    }
}
