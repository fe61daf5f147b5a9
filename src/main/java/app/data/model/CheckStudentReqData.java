/*
 * Gson-mapped request holding a numeric appId and an accountId string, readable only through
 * getters, with equality and hashing over both fields.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * 检查用户身份请求
 *  @property app_id Long 业务ID
 *  @property account_id String 账号系统账号ID
 */
public final class CheckStudentReqData {

  @SerializedName("app_id")
  private long appId;

  @SerializedName("account_id")
  private String accountId;


  public final String getAccountId() { return this.accountId; }

  public final long getAppId() { return this.appId; }

  /**
   * appId is a primitive, so it is compared with ==, while accountId uses the null-safe
   * Intrinsics.areEqual.
   */
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof CheckStudentReqData) {
        CheckStudentReqData it = (CheckStudentReqData) other;
        if (appId == it.appId && Intrinsics.areEqual(this.accountId, it.accountId)) {
          return true;
        }
      }
      return false;
    } else {
        return true;
    }
  }

  /**
   * With appId 1 and accountId null, Long.hashCode(1) is 1, times 31 is 31, and adding 0 gives 31.
   */
  public int hashCode() {
    int appIdHash = Long.hashCode(appId);
    int result = appIdHash * 31;
    String value = accountId;

    return result + (value != null ? value.hashCode() : 0);
  }

  public String toString() {
    return "CheckStudentReqData(app_id=" + appId + ", account_id=" + this.accountId + ")";
  }
}
