/*
 * Gson-mapped request with app id, account type, account id, Google id and platform. Only platform
 * has a setter; the other fields have getters only.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 *  合同查询请求
 *  @property app_id Long 业务ID
 *  @property platform Int 平台
 *  @property account_id String 账号ID
 */
public final class UserContractReqData {

  @SerializedName("app_id")
  private long appId;

  @SerializedName("account_type")
  private int accountType;

  @SerializedName("account_id")
  private String accountId;

  @SerializedName("google_id")
  private String googleId;

  @SerializedName("platform")
  private int platform;

  public final long getAppId() {
    return this.appId;
  }

  public final int getAccountType() {
    return this.accountType;
  }

  public final String getAccountId() { return this.accountId; }

  public final String getGoogleId() { return this.googleId; }

  public final int getPlatform() { return this.platform; }

  public final void setPlatform(int platform) {
    this.platform = platform;
  }

  /**
   * Equality checks appId, accountType and accountId only; googleId and platform take no part, so
   * two requests that differ only in platform are equal.
   */
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof UserContractReqData) {
        UserContractReqData it = (UserContractReqData) other;
        if (appId == it.appId && accountType == it.accountType && Intrinsics.areEqual(this.accountId,
            it.accountId)) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }

  /**
   * The hash is (Long.hashCode(appId) * 31 + accountType) * 31 + hash(accountId); appId 1, type 2
   * and a null id give (31 + 2) * 31 = 1023.
   */
  public int hashCode() {
    int appIdHash = Long.hashCode(appId);
    int result = (appIdHash * 31 + accountType) * 31;
    String value = accountId;
    return result + (value != null ? value.hashCode() : 0);
  }

  public String toString() {
    return "UserContractReqData(app_id=" +
        appId + ", account_type=" +
        accountType + ", account_id=" +
        accountId + ")";
  }

}
