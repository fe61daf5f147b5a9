package app.network.request

import android.util.SparseBooleanArray
import app.config.AppConfig
import com.renvozo.library.mtsub.MTSubAppOptions.ApiEnvironment
import app.log.Logger2
import com.renvozo.library.abtesting.ABTestingManager
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import java.io.Closeable
import java.io.IOException
import java.util.Objects

/**
- Named: BaseApiRequest
- des:网络基础请求类
 */

abstract class BaseApiRequest constructor(val requestPath: String) {

  abstract fun getFormParams(): Map<String, String>

  fun getFullUrl(): String {
    // Any requestPath starting with "http" is used as is, whatever the environment; other paths get
    // the environment host in front.
    return if (requestPath.startsWith("http")) {
      requestPath
    } else if (AppConfig.apiHost.isNotEmpty()) {
      AppConfig.apiHost.trimEnd('/') + requestPath
    } else when (AppConfig.apiEnvironment) {
      ApiEnvironment.DEV -> "http://dev.api.sub.example$requestPath"
      ApiEnvironment.BETA -> "http://beta.api.sub.example$requestPath"
      ApiEnvironment.PRE -> "http://pre.api.sub.example$requestPath"
      ApiEnvironment.ONLINE -> "https://api-sub.example$requestPath"
    }
  }

  fun setAbTestCodes(abCodes: String?) {
    abCodes?.let {
      // Each comma-separated piece is trimmed and empty pieces are skipped; every remaining piece
      // must parse as an Int.
      val codesSplit = it.split(",").map { c -> c.trim() }.filter { c -> c.isNotEmpty() }.toTypedArray()
      val sparseBooleanArray = SparseBooleanArray()
      for (code in codesSplit) {
        // append expects keys in ascending order; unsorted codes make it fall back to a slower
        // ordered insert.
        sparseBooleanArray.append(code.toInt(), true)
      }
      ABTestingManager.joinExperiments(AppConfig.appContext, sparseBooleanArray)
      Logger2.d("abCode", "setIsInABTesting:"+abCodes)
    }

  }


  /**
   * FormBody.Builder percent-encodes names and values once, as form fields.
   */
  @Throws(IOException::class)
  open fun addFormBody(requestBuilder: Request.Builder, map: Map<String, String>) {
    val formBuilder = FormBody.Builder()
    for ((keyStr, valueStr) in map) {
      Objects.requireNonNull(keyStr, "name == null")
      Objects.requireNonNull(valueStr, "value == null")
      formBuilder.add(keyStr, valueStr)
    }
    // 设置 form 表单数据
    requestBuilder.method("POST", formBuilder.build())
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
    val FORM_CONTENT_TYPE = "application/x-www-form-urlencoded".toMediaType()
  }


}
