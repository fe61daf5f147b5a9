/*
 * Gson-mapped response of a student-status check: an is_student string and a certified_time long,
 * with value equality, hashing and a text form over both.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * 检查用户身份响应
 * @property certified_time Long 认证后的时间
 * */
public final class CheckStudentData {

  @SerializedName("is_student")
  private String isStudent;

  @SerializedName("certified_time")
  private long certifiedTime;

  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof CheckStudentData) {
        CheckStudentData it = (CheckStudentData) other;
        if (Intrinsics.areEqual(this.isStudent, it.isStudent) && this.certifiedTime == it.certifiedTime) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }

  /**
   * Long.hashCode XORs the high and low 32 bits; isStudent null and certifiedTime 5 give 0 * 31 +
   * 5 = 5.
   */
  public int hashCode() {
    String value = this.isStudent;
    return (value != null ? value.hashCode() : 0) * 31 + Long.hashCode(this.certifiedTime);
  }

  public String toString() {
    return "CheckStudentData(is_student=" + this.isStudent + ", certified_time=" + this.certifiedTime + ")";
  }
}
