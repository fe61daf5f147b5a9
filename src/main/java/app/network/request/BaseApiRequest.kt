package app.network.request

import android.util.SparseBooleanArray
import app.config.AppConfig
import app.log.Logger2
import com.renvozo.library.abtesting.ABTestingManager
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.Request
import java.io.Closeable
import java.io.IOException
import java.util.Objects

/**
- Named: BaseApiRequest
- des:网络基础请求类
 */

abstract class BaseApiRequest constructor(val apiPath: String) {

  abstract fun getFormParams(): Map<String, String>

  fun getFullUrl(): String {
    // Any apiPath starting with "http" is used as is, whatever the environment; other paths get
    // the environment host in front.
    return if (apiPath.startsWith("http")) {
      apiPath
    } else when (AppConfig.getApiEnvironment()) {
      ApiEnvironment.DEV -> "http://dev.api.sub.example$apiPath"
      ApiEnvironment.TEST -> "http://beta.api.sub.example$apiPath"
      ApiEnvironment.RC -> "http://pre.api.sub.example$apiPath"
      ApiEnvironment.RELEASE -> "https://api-sub.example$apiPath"
    }
  }

  fun setAbTestCodes(abCodes: String?) {
    abCodes?.let {
      // Every comma-separated piece must parse as an Int; an empty string or a value such as "1,
      // 2" throws NumberFormatException before anything is applied.
      val codesSplit = it.split(",").toTypedArray()
      val sparseBooleanArray = SparseBooleanArray()
      for (code in codesSplit) {
        // append expects keys in ascending order; unsorted codes make it fall back to a slower
        // ordered insert.
        sparseBooleanArray.append(code.toInt(), true)
      }
      ABTestingManager.d(AppConfig.getAppContext(), sparseBooleanArray)
      Logger2.debug("abCode", "setIsInABTesting:"+abCodes)
    }

  }


  /**
   * Names and values are percent-encoded here, then handed to FormBody already encoded, so they
   * are not encoded a second time.
   */
  @Throws(IOException::class)
  open fun addFormBody(requestBuilder: Request.Builder, map: Map<String, String>) {
    val encodedNames = ArrayList<String>()
    val encodedValues = ArrayList<String>()
    for ((keyStr, valueStr) in map) {
      Objects.requireNonNull(keyStr, "name == null")
      Objects.requireNonNull(valueStr, "value == null")
      encodedNames.add(HttpUrl.canonicalize(keyStr,
          " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, true, null))
      encodedValues.add(HttpUrl.canonicalize(valueStr, " \"':;<=>@[]^`{}|/\\?#&!$(),~",
          false, false, true, true, null))
    }
    // 设置 form 表单数据
    requestBuilder.method("POST", FormBody(encodedNames, encodedValues))
  }

  /**
   * 关闭流
   *
   * @param closeables 流
   */
  fun closeQuietly(vararg closeables: Closeable?) {
    // Each closeable is closed in turn; a failure on one is only printed and does not stop the
    // rest from closing.
    val len = closeables.size
    if (len > 0) {
      for (closeable in closeables) {
        if (closeable != null) {
          try {
            closeable.close()
          } catch (e: IOException) {
            e.printStackTrace()
          }

        }
      }
    }
  }

  companion object {
    val FORM_CONTENT_TYPE = MediaType.c("application/x-www-form-urlencoded")
  }


}
