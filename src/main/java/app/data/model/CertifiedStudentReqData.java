/*
 * Gson-mapped request carrying app, account and cancel strings. It has no setters and no explicit
 * constructor, so its fields start null until deserialization fills them, and getters are the only
 * way to read them.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * 用户身份认证请求
 * */
public final class CertifiedStudentReqData {

  @SerializedName("app_id")
  private String appId;

  @SerializedName("account_id")
  private String accountId;

  @SerializedName("cancel")
  private String cancel;

  public final String getAccountId() {
    return this.accountId;
  }

  public final String getAppId() {
    return this.appId;
  }

  public final String getCancel() {
    return cancel;
  }

  /**
   * Only appId and accountId take part, compared null-safely; cancel is read neither here nor in
   * hashCode or toString.
   */
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof CertifiedStudentReqData) {
        CertifiedStudentReqData it = (CertifiedStudentReqData) other;
        if (Intrinsics.areEqual(this.appId, it.appId) && Intrinsics.areEqual(this.accountId, it.accountId)) {
          return true;
        }
      }

      return false;
    } else {
        return true;
    }
  }

  /**
   * Combines the two fields as hash(appId) * 31 + hash(accountId), with null counting as 0,
   * matching the fields equals compares.
   */
  public int hashCode() {
    String value = this.appId;
    int result = (value != null ? value.hashCode() : 0) * 31;
    value = this.accountId;
    return result + (value != null ? value.hashCode() : 0);
  }

  public String toString() {
    return "CertifiedStudentReqData(app_id=" + this.appId + ", account_id=" + this.accountId + ")";
  }
}
