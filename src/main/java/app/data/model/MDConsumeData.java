/*
 * Models a consume-record response page: a list of untyped entries plus a cursor string, both read
 * by Gson. Defaults keep both non-null when the keys are absent.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.collections.EmptyList;

public final class MDConsumeData {
    @SerializedName("list")
    private List<Object> list;

    @SerializedName("cursor")
    private String cursor;

    public MDConsumeData() {
        // Kotlin's shared immutable EmptyList is used, so a default instance reports an empty
        // list, but adding to it throws UnsupportedOperationException.
        this.list = EmptyList.INSTANCE;
        this.cursor = "";
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof MDConsumeData) && kotlin.jvm.internal.Intrinsics.areEqual(this.list, ((MDConsumeData) obj)
                    .list) && kotlin.jvm.internal.Intrinsics.areEqual(this.cursor, ((MDConsumeData) obj).cursor);
        }
        return true;
    }

    public int hashCode() {
        return ((this.list != null ? this.list.hashCode() : 0) * 31 + (this.cursor != null ? this.cursor
                .hashCode() : 0));
    }

    public String toString() {
        return "MDConsumeData(list=" + this.list + ", cursor=" + this.cursor + ')';
    }
}
