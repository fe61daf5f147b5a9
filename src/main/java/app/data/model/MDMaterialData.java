/*
 * Wraps an untyped list read from the JSON key data. It defaults to an empty rather than null
 * list.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.collections.EmptyList;

public final class MDMaterialData {
    @SerializedName("data")
    private List<Object> data;

    public MDMaterialData() {
        // Kotlin's shared immutable empty list; it is replaced wholesale on deserialization and is
        // never mutated here.
        this.data = EmptyList.INSTANCE;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof MDMaterialData) && kotlin.jvm.internal.Intrinsics.areEqual(this.data, ((MDMaterialData)
                    obj).data);
        }
        return true;
    }

    public int hashCode() {
        return this.data != null ? this.data.hashCode() : 0;
    }

    public String toString() {
        return "MDMaterialData(data=" + this.data + ')';
    }
}
