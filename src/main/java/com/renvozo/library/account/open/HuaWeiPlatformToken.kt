/*
 * Packs a Huawei sign-in result into one string token: getAccessToken puts the five fields into a
 * JSON object under snake_case keys and returns that JSON Base64-encoded.
 */
package com.renvozo.library.account.open

import android.util.Base64
import com.renvozo.library.account.util.AccountSdkLog
import org.json.JSONObject

data class HuaWeiPlatformToken(
    val idToken: String,
    val appId: String,
    val unionId: String,
    val displayName: String,
    val avatar: String?
) : PlatformToken() {

    override fun getAccessToken(): String {
        val jsonObj = JSONObject()
        jsonObj.put("id_token", idToken)
        jsonObj.put("aud", appId)
        jsonObj.put("union_id", unionId)
        jsonObj.put("display_name", displayName)
        // When avatar is null the key is left out entirely, rather than written as a JSON null.
        avatar?.let { jsonObj.put("avatar", it) }

        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) AccountSdkLog.logDebug("HuaWei getAccessToken json")
        // The JSON text is turned into UTF-8 bytes, and Base64.DEFAULT wraps the encoded output
        // with line breaks.
        val base64 = Base64.encodeToString(jsonObj.toString().toByteArray(), Base64.DEFAULT)
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) AccountSdkLog.logDebug("HuaWei getAccessToken done")
        return base64
    }
}
