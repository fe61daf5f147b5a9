/*
 * Wraps a single list of untyped entries read from function_list. The constructor seeds it with
 * Kotlin's shared read-only empty list, so it is non-null from construction onward. Equality,
 * hashing and printing all delegate to that list.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

public final class GetFunctionStrategyFreeData {

    @SerializedName("function_list")
    private List<Object> functionList;

    public GetFunctionStrategyFreeData() {
        // EmptyList.INSTANCE is one shared instance, so every default object points to the same
        // read-only list instead of allocating its own.
        EmptyList emptyList = EmptyList.INSTANCE;
        Intrinsics.checkNotNullParameter(emptyList, "function_list");
        this.functionList = emptyList;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof GetFunctionStrategyFreeData) {
                // Equality is the list's own, so two default instances are equal, and so is any
                // instance holding another empty list.
                if (!Intrinsics.areEqual(functionList, ((GetFunctionStrategyFreeData)other).functionList)) {
                    return false;
                }
            }
            else {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        // An empty list hashes to 1 under the List.hashCode contract, so a default instance hashes
        // to 1, not 0.
        return functionList != null ? functionList.hashCode() : 0;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("GetFunctionStrategyFreeData(");
        stringBuilder.append("function_list=");
        stringBuilder.append(this.functionList);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
