/*
 * Holds an error code and a message from JSON, plus an isPayFinish flag that callers can read and
 * overwrite. The constructor requires both strings to be non-null and starts isPayFinish at true.
 * toString, hashCode and equals use only errorCode and message, so the flag never affects
 * identity.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

public final class ErrorData {
   @SerializedName("error_code")
   private String errorCode;
   @SerializedName("message")
   private String message;
   /**
    * Bound to the key isPayFinish as written, not to a snake_case key like the other two fields.
    */
   @SerializedName("isPayFinish")
   private boolean isPayFinish;

   public final String getErrorCode() {
      return this.errorCode;
   }

   public final String getMessage() {
      return this.message;
   }

   public final boolean isPayFinish() {
      return this.isPayFinish;
   }

   /**
    * Changing the flag leaves hashCode and equals as they were, so an instance already stored in a
    * hash-based collection can still be found there.
    */
   public final void setPayFinish(boolean payFinish) {
      this.isPayFinish = payFinish;
   }

   public String toString() {
      return "ErrorData(error_code=" + this.errorCode + ", message=" + this.message + ")";
   }

   /**
    * A null string counts as 0; e.g. with both fields null the result is 0 * 31 + 0 = 0.
    */
   public int hashCode() {
      String value = this.errorCode;
      int messageHash = 0;
      int errorCodeHash;
      if(value != null) {
         errorCodeHash = value.hashCode();
      } else {
         errorCodeHash = 0;
      }

      value = this.message;
      if(value != null) {
         messageHash = value.hashCode();
      }

      return errorCodeHash * 31 + messageHash;
   }

   /**
    * Two instances with the same code and message are equal even when one has isPayFinish true and
    * the other false.
    */
   public boolean equals(Object other) {
      boolean result;
      if(this != other) {
         if(other instanceof ErrorData) {
            ErrorData that = (ErrorData)other;
            if(kotlin.jvm.internal.Intrinsics.areEqual(this.errorCode, that.errorCode) && kotlin.jvm.internal.Intrinsics.areEqual(this.message, that.message)) {
               return true;
            }
         }

         result = false;
      } else {
         result = true;
      }

      return result;
   }

   /**
    * If either argument is null, checkNotNullParameter throws before any field is assigned and
    * names the failing parameter by its JSON key.
    */
   public ErrorData(String errorCode, String message) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(errorCode, "error_code");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "message");
      this.errorCode = errorCode;
      this.message = message;
      this.isPayFinish = true;
   }
}
