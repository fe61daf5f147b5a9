/*
 * Immutable Gson-mapped description of an HTTP request to issue: URL, method, headers, timeout,
 * body map and a uid. The constructor stores each value as given, and equals, hashCode and
 * toString all use the six fields.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 *
 * @property url String 接口URL地址
 * @property method String 请求方式POST等
 * @property header Map<String, String> 请求Header
 * @property timeout Long 超时时间
 * @property data HashMap<String, String> 请求数据
 */
public final class CommandRequestData {



  @SerializedName("url")
  private String url;

  @SerializedName("method")
  private String method;

  @SerializedName("header")
  private Map<String,String> header;

  @SerializedName("timeout")
  private long timeout;

  @SerializedName("data")
  private HashMap<String,String> data;

  @SerializedName("uid")
  private String uid;


  public final HashMap<String,String> getData() {
    return this.data;
  }

  public final String getMethod() {
    return this.method;
  }

  public final String getUid() { return this.uid; }

  public final String getUrl() {
    return this.url;
  }

  /**
   * The maps are stored as the same references passed in, so later changes the caller makes to
   * them show through getData and alter equals and hashCode.
   */
  public CommandRequestData(String url, String method, Map<String,String> header, long timeout,
      HashMap<String,String> data, String uid) {
    super();
    this.url = url;
    this.method = method;
    this.header = header;
    this.timeout = timeout;
    this.data = data;
    this.uid = uid;
  }

  /**
   * Every field takes part: object fields through null-safe Intrinsics.areEqual, which for the
   * maps means Map.equals over their entries, and timeout through ==.
   */
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof CommandRequestData) {
        CommandRequestData it = (CommandRequestData) other;
        if (Intrinsics.areEqual(this.url, it.url) && Intrinsics.areEqual(this.method, it.method) && Intrinsics.areEqual(this.header, it.header) && this.timeout == it.timeout && Intrinsics
            .areEqual(this.data, it.data) && Intrinsics.areEqual(this.uid, it.uid)) {
          return true;
        }
      }
      return false;
    } else {
        return true;
    }
  }

  /**
   * Runs the usual multiplier-31 chain over url, method, header, timeout, data and uid, split into
   * steps; nulls count as 0 and int overflow wraps. With every object field null and timeout 1,
   * the result is (0 + 1) * 31 * 31 = 961.
   */
  public int hashCode() {
    String value = this.url;
    int result = (value != null ? value.hashCode() : 0) * 31;
    value = this.method;
    result += value != null ? value.hashCode() : 0;
    result *= 31;
    Map headerMap = this.header;
    int part = headerMap != null ? headerMap.hashCode() : 0;
    int sum = result + part;
    result = (31 * sum + Long.hashCode(this.timeout)) * 31;
    HashMap dataMap = this.data;
    part = dataMap != null ? dataMap.hashCode() : 0;
    result += part;
    result *= 31;
    value = this.uid;
    result += value != null ? value.hashCode() : 0;
    return result;
  }

  public String toString() {
    StringBuilder builder = (new StringBuilder()).append("CommandRequestData(url=");
    builder = builder.append(this.url).append(", method=");
    builder = builder.append(this.method).append(", header=");
    builder = builder.append(this.header).append(", timeout=");
    builder = builder.append(this.timeout).append(", data=");
    builder = builder.append(this.data).append(", uid=");
    return builder.append(this.uid).append(")").toString();
  }
}
