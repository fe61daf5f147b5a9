/*
 * Gson-mapped generic response with an int code, an error code string and a message, starting at 0
 * and empty strings.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 *  通用响应数据
 */
public final class CommonData {


  @SerializedName("code")
  private int code;

  @SerializedName("error_code")
  private String errorCode;

  @SerializedName("message")
  private String message;

  public CommonData() {
    super();
    this.code = 0;
    this.errorCode = "";
    this.message = "";
  }

  /**
   * code is compared with ==, and the two strings with the null-safe Intrinsics.areEqual.
   */
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof CommonData) {
        CommonData it = (CommonData) other;
        if (this.code == it.code && Intrinsics.areEqual(this.errorCode, it.errorCode) && Intrinsics.areEqual(this.message, it.message)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  /**
   * Folds code, errorCode and message with multiplier 31, with null strings counting as 0; code 2
   * with both strings null gives (2 * 31 + 0) * 31 + 0 = 1922.
   */
  public int hashCode() {
    int codeValue = this.code;
    int result = codeValue * 31;
    String value = this.errorCode;
    result = (result + (value != null ? value.hashCode() : 0)) * 31;
    value = this.message;

    return result + (value != null ? value.hashCode() : 0);
  }

  public String toString() {
    return "CommonData(code=" + this.code + ", error_code=" + this.errorCode + ", message=" + this.message + ")";
  }
}
