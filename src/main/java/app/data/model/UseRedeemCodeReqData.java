/*
 * Immutable Gson-mapped request holding a numeric app id and a code string, set once through the
 * constructor and read through getters.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * @property app_id Long 业务ID
 * @property redeem_code String 激活码
 * */

public final class UseRedeemCodeReqData {

  @SerializedName("app_id")
  private long appId;

  @SerializedName("redeem_code")
  private String redeemCode;


  public final long getAppId() {
    return this.appId;
  }

  public final String getRedeemCode() {
    return this.redeemCode;
  }

  public UseRedeemCodeReqData(long appId, String redeemCode) {
    super();
    this.appId = appId;
    this.redeemCode = redeemCode;
  }

  /**
   * appId is compared with == and redeemCode null-safely, so two requests are equal only when both
   * fields match.
   */
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof UseRedeemCodeReqData) {
        UseRedeemCodeReqData it = (UseRedeemCodeReqData) other;
        if (appId == it.appId && Intrinsics.areEqual(this.redeemCode, it.redeemCode)) {
          return true;
        }
      }
      return false;
    } else {
      return true;
    }
  }

  /**
   * Long.hashCode XORs the two 32-bit halves; appId 7 with a null code gives 7 * 31 + 0 = 217.
   */
  public int hashCode() {
    int appIdHash = Long.hashCode(appId);
    int result = appIdHash * 31;
    String value = redeemCode;
    return result + (value != null ? value.hashCode() :  0);
  }

  public String toString() {
    return "UseRedeemCodeReqData(app_id=" + appId + ", redeem_code=" + this.redeemCode + ")";
  }
}
