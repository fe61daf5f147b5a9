/*
 * Immutable Gson-mapped holder of a response body, a numeric status code and OkHttp headers, with
 * equality, hashing and text built from all three fields.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

import okhttp3.Headers;
import kotlin.jvm.internal.Intrinsics;

public final class AgentData {

  @SerializedName("data")
  private Object data;
  @SerializedName("statusCode")
  private Number statusCode;
  @SerializedName("header")
  private Headers header;


  /**
   * No argument is checked, so any field may be null; equals, hashCode and toString each handle
   * null.
   */
  public AgentData(Object data, Number statusCode, Headers header) {
    super();
    this.data = data;
    this.statusCode = statusCode;
    this.header = header;
  }

  public final Object getData() {
    return this.data;
  }

  public final Headers getHeader() {
    return this.header;
  }

  public final Number getStatusCode() {
    return this.statusCode;
  }

  /**
   * Compares the three fields with Kotlin's null-safe Intrinsics.areEqual; statusCode goes through
   * Number.equals, so Integer 200 and Long 200 are not equal.
   */
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof AgentData) {
        AgentData it = (AgentData) other;
        if (Intrinsics.areEqual(this.data, it.data) && Intrinsics.areEqual(this.statusCode, it.statusCode) && Intrinsics.areEqual(this.header, it.header)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  /**
   * Folds the three field hashes with multiplier 31, with null counting as 0; data null,
   * statusCode Integer 200 and header null give (0 + 200) * 31 + 0 = 6200.
   */
  public int hashCode() {
    Object dataValue = this.data;
    int result = (dataValue != null ? dataValue.hashCode() : 0) * 31;
    Number statusCodeValue = this.statusCode;
    result = (result + (statusCodeValue != null ? statusCodeValue.hashCode() : 0)) * 31;
    Headers headerValue = this.header;
    return result + (headerValue != null ? headerValue.hashCode() : 0);
  }

  public String toString() {
    StringBuilder builder = (new StringBuilder()).append("AgentData(data=");
    builder = builder.append(this.data).append(", statusCode=");
    builder = builder.append(this.statusCode).append(", header=");
    return builder.append(this.header).append(")").toString();
  }
}
