/*
 * Gson-mapped holder of a single result string, with null-safe value equality, hashing and a text
 * form.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * 用户身份认证返回
 * @property result String 结果
 * */
public final class CertifiedStudentData {

  @SerializedName("result")
  private String result;

  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof CertifiedStudentData) {
        CertifiedStudentData it = (CertifiedStudentData) other;
        if (Intrinsics.areEqual(this.result, it.result)) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }

  /**
   * The hash is just the result string's hash, or 0 when result is null, which keeps it in step
   * with equals on that one field.
   */
  public int hashCode() {
    String value = this.result;
    return value != null ? value.hashCode() : 0;
  }

  public String toString() {
    return "CertifiedStudentData(result=" + this.result + ")";
  }

}
