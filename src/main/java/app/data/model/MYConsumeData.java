/*
 * Gson-mapped page of records with a cursor string and an untyped list, starting as an empty
 * cursor and Kotlin's read-only EmptyList.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

/**
 * 消费记录响应
 * */

public final class MYConsumeData {

  @SerializedName("cursor")
  private String cursor;

  @SerializedName("list")
  private List<Object> list;

  public MYConsumeData() {
    List<Object> list = (List) EmptyList.INSTANCE;
    this.list = list;
    this.cursor = "";
  }

  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof MYConsumeData) {
        MYConsumeData it = (MYConsumeData) other;
        if (Intrinsics.areEqual(this.list, it.list) && Intrinsics.areEqual(this.cursor, it.cursor)) {
          return true;
        }
      }
      return false;
    } else {
        return true;
    }
  }

  /**
   * The hash starts from list rather than cursor: hash(list) * 31 + hash(cursor). An empty list
   * (hash 1) with a null cursor gives 31.
   */
  public int hashCode() {
    List listValue = this.list;
    int result = (listValue != null ? listValue.hashCode() : 0) * 31;
    String cursorValue = this.cursor;
    return result + (cursorValue != null ? cursorValue.hashCode() : 0);
  }

  public String toString() {
    return "MYConsumeData(list=" + this.list + ", cursor=" + this.cursor + ")";
  }
}
