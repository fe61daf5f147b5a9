/*
 * Holds an app id, product ids and a client id for a pay request. Equality uses only appId and the
 * contents of productIds, so bizClientId shows in toString but is ignored by equals and hashCode.
 */
package app.data.model

import com.google.gson.annotations.SerializedName
import java.util.Arrays

/**
- Named: PayReqData
 */

 class PayReqData {

    @SerializedName("appId")
    val appId: Long = 0

    /**
     * There is no SerializedName here, so Gson uses the property name productIds as the key.
     */
    val productIds: Array<String>? = null

    val bizClientId: String? = null


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (PayReqData::class.java != other?.javaClass) return false

        other as PayReqData

        if (appId != other.appId) return false
        if (!Arrays.equals(productIds, other.productIds)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = appId.hashCode()
        result = 31 * result + Arrays.hashCode(productIds)
        return result
    }

    override fun toString(): String {
        return "MDPayReqData(appId=$appId, productIds=${Arrays.toString(productIds)}, bizClientId=$bizClientId)"
    }



}
