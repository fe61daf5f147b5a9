/*
 * Wraps an untyped list read from the JSON key data; the list is null, not empty, when the key is
 * missing.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class RightsListData {
    /**
     * The explicit null default means Gson leaves null here when data is absent, unlike the
     * empty-list defaults in similar wrappers.
     */
    @SerializedName("data")
    private List<Object> data = null;

    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof RightsListData) && kotlin.jvm.internal.Intrinsics.areEqual(this.data,
                    ((RightsListData) obj).data);
        }
        return true;
    }

    public int hashCode() {
        return this.data != null ? this.data.hashCode() : 0;
    }

    public String toString() {
        return "RightsListData(data=" + this.data + ')';
    }
}
