/*
 * Gson-mapped response holding an activity id string and a redeem duration long, compared, hashed
 * and printed over both fields.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * @property activity_id String? 激活码ID
 * @property redeem_duration Long 激活码兑换时长
 * */

public final class UseRedeemCodeData {


  @SerializedName("activity_id")
  private String activityId;

  @SerializedName("redeem_duration")
  private long redeemDuration;

  public final String getActivityId() {
    return this.activityId;
  }

  public final long getRedeemDuration() {
    return this.redeemDuration;
  }

  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof UseRedeemCodeData) {
        UseRedeemCodeData it = (UseRedeemCodeData) other;
        if (redeemDuration == it.redeemDuration && Intrinsics.areEqual(this.activityId, it.activityId)) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }

  /**
   * Starts from the duration: Long.hashCode(redeemDuration) * 31 + hash(activityId). A duration of
   * 10 with a null id gives 10 * 31 = 310.
   */
  public int hashCode() {
    int durationHash = Long.hashCode(redeemDuration);
    int result = durationHash * 31;
    String value = activityId;

    return result + (value != null ? value.hashCode() : 0);
  }

  /**
   * The text lists redeem_duration before activity_id, the reverse of the order in which the
   * fields are declared.
   */
  public String toString() {
    return "UseRedeemCodeData(redeem_duration=" + redeemDuration + ", activity_id=" + this.activityId + ")";
  }

}
