/*
 * Holds a transaction type and a transaction id, both long, from the JSON keys transaction_type
 * and transaction_id. No getters or constructors are declared; toString, hashCode and equals all
 * use both values.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

public final class VirtualCurrencySettlementData {
   @SerializedName("transaction_type")
   private long transactionType;
   @SerializedName("transaction_id")
   private long transactionId;

   public String toString() {
      return "VirtualCurrencySettlementData(transactionType=" + this.transactionType + ", transactionId=" + this.transactionId + ")";
   }

   /**
    * E.g. type 1 and id 7 give 1 * 31 + 7 = 38, because Long.hashCode returns small non-negative
    * longs unchanged.
    */
   public int hashCode() {
      int typeHash = Long.hashCode(this.transactionType);
      int idHash = Long.hashCode(this.transactionId);
      return typeHash * 31 + idHash;
   }

   /**
    * Equal only when both the type and the id match.
    */
   public boolean equals(Object other) {
      boolean result;
      if(this != other) {
         if(other instanceof VirtualCurrencySettlementData) {
            VirtualCurrencySettlementData that = (VirtualCurrencySettlementData)other;
            if(this.transactionType == that.transactionType && this.transactionId == that.transactionId) {
               return true;
            }
         }

         result = false;
      } else {
         result = true;
      }

      return result;
   }
}
