/*
 * Holds the fields of a material request, each mapped to a JSON key with Gson's SerializedName.
 * equals and hashCode cover the same seven fields, comparing the materialIds array by contents, so
 * equal objects always hash alike.
 */
package app.data.model

import com.google.gson.annotations.SerializedName
import java.util.Arrays

/**
- Named: MaterialReqData
 */

 class MaterialReqData {
    @SerializedName("bizVersionName")
    val bizVersionName: String? = null
    @SerializedName("bizPreviewMode")
    val bizPreviewMode: Int = 0
    @SerializedName("bizComponentVersion")
    val bizComponentVersion: String? = null
    @SerializedName("bizClientOs")
    val bizClientOs: String? = null
    @SerializedName("bizClientModel")
    val bizClientModel: String? = null
    @SerializedName("materialIds")
    val materialIds: Array<String>? = null
    @SerializedName("bizClientId")
    val bizClientId: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match is used rather than an instanceof check, so an instance of a
        // subclass never equals a MaterialReqData.
        if (MaterialReqData::class.java != other?.javaClass) return false

        other as MaterialReqData

        // Arrays.equals compares the arrays element by element; two null arrays count as equal,
        // but a null array and an empty array do not.
        if (!Arrays.equals(materialIds, other.materialIds)) return false
        if (bizClientId != other.bizClientId) return false
        if (bizVersionName != other.bizVersionName) return false
        if (bizPreviewMode != other.bizPreviewMode) return false
        if (bizComponentVersion != other.bizComponentVersion) return false
        if (bizClientOs != other.bizClientOs) return false
        if (bizClientModel != other.bizClientModel) return false

        return true
    }

    override fun hashCode(): Int {
        var result = Arrays.hashCode(materialIds)
        result = 31 * result + (bizClientId?.hashCode() ?: 0)
        result = 31 * result + (bizVersionName?.hashCode() ?: 0)
        // Example: with every nullable field null and bizPreviewMode 1, result is 0 up to this
        // step and 1 after it. The three remaining steps then give 31, 961 and 29791.
        result = 31 * result + bizPreviewMode
        result = 31 * result + (bizComponentVersion?.hashCode() ?: 0)
        result = 31 * result + (bizClientOs?.hashCode() ?: 0)
        // Like the other nullable fields, a null bizClientModel contributes 0 to the hash, so
        // hashing, or putting the object in a hash set or map, works before it is set.
        result = 31 * result + (bizClientModel?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Only materialIds and bizClientId are printed; the other five fields do not appear.
        return "MDMaterialReqData(materialIds=${Arrays.toString(materialIds)}, bizClientId=$bizClientId)"
    }


}
