/*
 * Holds two long balances read from the JSON keys meidou_balance and meiye_balance. Only the first
 * has a getter, but toString, hashCode and equals cover both.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

public final class VirtualCurrencyBalanceData {
   @SerializedName("meidou_balance")
   private long meidouBalance;
   @SerializedName("meiye_balance")
   private long meiyeBalance;

   public final long getMeidouBalance() {
      return this.meidouBalance;
   }

   public String toString() {
      return "VirtualCurrencyBalanceData(meidouBalance=" + this.meidouBalance + ", meiyeBalance=" + this.meiyeBalance + ")";
   }

   /**
    * E.g. balances 2 and 5 give Long.hashCode(2) * 31 + Long.hashCode(5) = 2 * 31 + 5 = 67.
    */
   public int hashCode() {
      int meidouHash = Long.hashCode(this.meidouBalance);
      int meiyeHash = Long.hashCode(this.meiyeBalance);
      return meidouHash * 31 + meiyeHash;
   }

   /**
    * Equal only when both balances match.
    */
   public boolean equals(Object other) {
      boolean result;
      if(this != other) {
         if(other instanceof VirtualCurrencyBalanceData) {
            VirtualCurrencyBalanceData that = (VirtualCurrencyBalanceData)other;
            if(this.meidouBalance == that.meidouBalance && this.meiyeBalance == that.meiyeBalance) {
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
