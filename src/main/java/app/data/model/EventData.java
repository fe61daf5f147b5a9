/*
 * Holds an event record with five fields: an id, an int code, an error code, a message and a map
 * of string arguments, bound to JSON keys by @SerializedName. The constructor rejects null for
 * every reference argument. Getters hand out the stored values, and toString, hashCode and equals
 * cover all five fields.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;
import java.util.HashMap;

public final class EventData {
   @SerializedName("event_id")
   private String eventId;
   @SerializedName("code")
   private int code;
   @SerializedName("error_code")
   private String errorCode;
   @SerializedName("message")
   private String message;
   @SerializedName("args")
   private HashMap<String, String> args;

   /**
    * Returns the stored map itself, not a copy. Any change a caller makes to it shows up in this
    * object's equals and hashCode.
    */
   public final HashMap<String, String> getArgs() {
      return this.args;
   }

   public final int getCode() {
      return this.code;
   }

   public final String getErrorCode() {
      return this.errorCode;
   }

   public final String getEventId() {
      return this.eventId;
   }

   public final String getMessage() {
      return this.message;
   }

   public String toString() {
      return "EventData(event_id=" + this.eventId + ", code=" + this.code + ", error_code=" + this.errorCode + ", message=" + this.message + ", args=" + this.args + ")";
   }

   /**
    * Combines the fields in declaration order with multiplier 31, with 0 for any null reference;
    * e.g. code 2 with every reference null gives ((2 * 31 + 0) * 31 + 0) * 31 + 0 = 59582.
    */
   public int hashCode() {
      String value = this.eventId;
      int argsHash = 0;
      int eventIdHash;
      if(value != null) {
         eventIdHash = value.hashCode();
      } else {
         eventIdHash = 0;
      }

      int codeValue = this.code;
      value = this.errorCode;
      int errorCodeHash;
      if(value != null) {
         errorCodeHash = value.hashCode();
      } else {
         errorCodeHash = 0;
      }

      value = this.message;
      int messageHash;
      if(value != null) {
         messageHash = value.hashCode();
      } else {
         messageHash = 0;
      }

      HashMap<String, String> argMap = this.args;
      if(argMap != null) {
         argsHash = argMap.hashCode();
      }

      return (messageHash + (errorCodeHash + (eventIdHash * 31 + codeValue) * 31) * 31) * 31 + argsHash;
   }

   /**
    * Compares eventId, code, errorCode, message and args in that order and stops at the first
    * mismatch. args uses the map's own equals, so two maps with the same entries match whatever
    * their insertion order.
    */
   public boolean equals(Object other) {
      if(this != other) {
         if(other instanceof EventData) {
            EventData that = (EventData)other;
            return kotlin.jvm.internal.Intrinsics.areEqual(this.eventId, that.eventId) && this.code == that.code && kotlin.jvm.internal.Intrinsics.areEqual(this.errorCode, that.errorCode) && kotlin.jvm.internal.Intrinsics.areEqual(this.message, that.message) && kotlin.jvm.internal.Intrinsics.areEqual(this.args, that.args);
         } else {
            return false;
         }
      } else {
         return true;
      }
   }

   /**
    * Each checkNotNullParameter throws on a null argument, so an object built here has no null
    * reference fields. The map is stored as given.
    */
   public EventData(String eventId, int code, String errorCode, String message, HashMap<String, String> args) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(eventId, "event_id");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(errorCode, "error_code");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "message");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(args, "args");
      this.eventId = eventId;
      this.code = code;
      this.errorCode = errorCode;
      this.message = message;
      this.args = args;
   }
}
