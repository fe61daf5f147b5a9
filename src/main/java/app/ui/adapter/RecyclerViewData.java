/*
 * Immutable pairing of a list item's data with its view type; equality and hashing use both
 * fields, so the same data under two view types counts as two different entries.
 */
package app.ui.adapter;

import kotlin.jvm.internal.Intrinsics;

public final class RecyclerViewData<DataType> {
    public final DataType data;
    public final int viewType;

    public RecyclerViewData(DataType data, int viewType) {
        this.data = data;
        this.viewType = viewType;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof RecyclerViewData) {
                RecyclerViewData<?> recyclerViewData = (RecyclerViewData) obj;
                if (!Intrinsics.areEqual(this.data, recyclerViewData.data) || this.viewType != recyclerViewData.viewType) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        DataType dataType = this.data;
        // Example: data hashing to 7 with viewType 2 gives 7 * 31 + 2 = 219; null data contributes
        // 0.
        return ((dataType != null ? dataType.hashCode() : 0) * 31) + this.viewType;
    }

    @Override
    public String toString() {
        return "BaseRecyclerViewData(data=" + this.data + ", viewType=" + this.viewType + ")";
    }
}
