/*
 * Gson-mapped holder of three JSON string fields for base, business and big data. Only baseData
 * can be replaced after construction, and equals, hashCode and toString cover all three fields.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * 分流数据
 */
public final class TransferData {

  /**
   * 基础数据
   */
  @SerializedName("base_data")
  private String baseData;


  /**
   * 业务数据
   */
  @SerializedName("business_data")
  private String businessData;


  /**
   * 大数据相关字段
   */
  @SerializedName("big_data")
  private String bigData;


  public final String getBaseData() {
    return baseData;
  }

  /**
   * baseData takes part in equals and hashCode, so changing it on an object already stored in a
   * hash-based collection leaves that object filed under its old hash.
   */
  public final void setBaseData(String string) {
    baseData = string;
  }

  public final String getBusinessData() {
    return businessData;
  }

  public final String getBigData() {
    return bigData;
  }

  public TransferData(String baseData, String businessData, String bigData) {
    super();
    this.baseData = baseData;
    this.businessData = businessData;
    this.bigData = bigData;
  }

  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof TransferData) {
        TransferData it = (TransferData) other;
        if (Intrinsics.areEqual(this.baseData, it.baseData) && Intrinsics.areEqual(this.businessData, it.businessData) && Intrinsics.areEqual(this.bigData, it.bigData)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  /**
   * Multiplier-31 chain over baseData, businessData and bigData, with null counting as 0; if only
   * businessData is set, to a string whose hash is 2, the result is (0 + 2) * 31 + 0 = 62.
   */
  public int hashCode() {

    String baseValue = baseData;
    int result = (baseValue != null ? baseValue.hashCode() : 0) * 31;
    String value = businessData;
    result = (result + (value != null ? value.hashCode() : 0)) * 31;
    value = bigData;

    return result + (value != null ? value.hashCode() : 0);
  }


  public String toString() {
    return "TransferData(base_data="
        + this.baseData
        + ", business_data="
        + this.businessData
        + ", big_data="
        + this.bigData
        + ")";

  }
}
