/*
 * Tracks one upload task's latest status and passes it to registered listener functions.
 * onResponse forwards progress reports directly, but when a final response arrives and a callback
 * url is set, it first sends that response to the url on an IO coroutine and dispatches the
 * server's reply instead. dispatch stores the latest state, throttles intermediate progress by
 * params.timeInterval, and drops listeners that return true. addListener replays stored state to
 * late listeners, and cancel reports 510 to every listener and clears them.
 */
package com.renvozo.webview.protocol.network

import app.webh5.module.GsonHolder2
import app.webh5.module.WebUtils
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

class TaskCallback(uploadFileParams: UploadFileParams) {
  val params: UploadFileParams = uploadFileParams
  /**
   * Time of the last delivered dispatch; starting at 0 lets the first progress report through.
   */
  private var lastCallbackTime = 0L
  val taskId = uploadFileParams.taskId

  private var statusCode: Int = 0
  private var progress: Long = 0
  private var httpCode: Int = 200
  private var response: String? = null
  /**
   * Set by dispatch, so addListener knows there is a stored state to replay.
   */
  private var hasResult: Boolean = false
  /**
   * A listener returning true is removed after that call.
   */
  private val listeners = ArrayList<(statusCode: Int, progress: Long, httpCode: Int, response: String?) -> Boolean>()
  private var cancelled: Boolean = false
  /**
   * Read once here; progress equal to this size counts as finished and skips throttling.
   */
  private var totalSize: Long = File(uploadFileParams.filePath).length()

  fun onResponse(statusCode: Int, progress: Long, httpCode: Int, response: String?) {
    if (statusCode == 0) {
      if (response == null) {
        // no response yet: only intermediate progress is reported
        if (progress != totalSize) {
          // A null-response report whose progress equals totalSize is not dispatched at all.
          dispatch(statusCode, progress, httpCode, null)
        }
        return
      }
      // A null or empty url falls through to the direct dispatch at the end.
      if (!params.url.isNullOrEmpty()) {
        // callback to server
        GlobalScope.launch(Dispatchers.IO) {
          // Checked only once, so a cancel after this point does not stop the callback request.
          if(cancelled) return@launch
          val reqBuilder = Request.Builder()
          reqBuilder.url(params.url!!)
          val headers = params.header
          if (headers != null) {
            for ((key, value) in headers) {
              if (value == null) {
                continue
              }
              reqBuilder.addHeader(key, value)
            }
          }
          // 区分Post和Put请求
          val map = HashMap<String,String>()
          val formBuilder = FormBody.Builder()
          params.formData?.let { form ->
            for ((key, value) in form) {
              if (value == null) {
                continue
              }
              map[key] = value
              formBuilder.add(key, value)
            }
          }
          response?.let {
            // In the map this replaces a form field named "data", while the form body carries both
            // entries.
            map["data"] = it
            formBuilder.add("data", it)
          }
          // Any other method leaves the builder's default GET with no body.
          if("POST" == params.method){
            val contentType = params.header?.get("Content-Type")
            // A header such as "application/json; charset=utf-8" also matches.
            val isJson = contentType?.contains("application/json") == true
            val body = if(isJson) {
              val json = GsonHolder2.getGson().toJson(map)
              // The body has no media type, so only the Content-Type header from params describes
              // it.
              RequestBody.create(null, json)
            } else formBuilder.build()
            reqBuilder.method("POST", body)
          } else if("PUT" == params.method){
            val json = GsonHolder2.getGson().toJson(map)
            val body = RequestBody.create(null, json)
            reqBuilder.method("PUT", body)
          }
          val request = reqBuilder.build()
          try {
            // A new client is built per callback, with every timeout set to params.timeout
            // milliseconds.
            val newBuilder = OkHttpClient.Builder()
            newBuilder.connectTimeout(params.timeout, TimeUnit.MILLISECONDS);
            newBuilder.readTimeout(params.timeout, TimeUnit.MILLISECONDS);
            newBuilder.writeTimeout(params.timeout, TimeUnit.MILLISECONDS);
            val newCall = newBuilder.build().newCall(request)
            val response = newCall.execute()
            // Progress is forced to totalSize so dispatch never throttles the server's reply.
            dispatch(0, totalSize, response.code, response.body?.string())
          }
          catch (e: Exception) {
            WebUtils.logError("CommonWebView", e.toString(), e)
            // The text is the upload response followed by the exception.
            dispatch(400, totalSize, 0, response + e)
          }
        }
        return
      }
    }
    // Non-zero statuses, and responses with no callback url, go out unchanged.
    dispatch(statusCode, progress, httpCode, response)
  }

  /**
   * A late listener gets the stored state at once; a non-persistent one gets only that replay.
   */
  @Synchronized
  fun addListener(persistent: Boolean, function: (statusCode: Int, progress: Long, httpCode: Int, response: String?) -> Boolean) {
    if (hasResult) {
      function(statusCode, progress, httpCode, response)
    }
    if (persistent) {
      listeners.add(function)
    }
  }

  @Synchronized
  fun cancel() {
    // Stops a server callback that has not yet started its request.
    cancelled = true
    for (listener in listeners) {
      listener(510, progress, httpCode, response)
    }
    listeners.clear()
  }

  @Synchronized
  fun dispatch(statusCode: Int, progress: Long, httpCode: Int , response: String?) {
    this.statusCode = statusCode
    this.progress = progress
    this.httpCode = httpCode
    this.response = response
    hasResult = true
    // E.g. timeInterval 500, last delivery at 1000, now 1300: 300 < 500, so this progress is
    // stored but not sent.
    if (statusCode == 0 && progress != totalSize && ((System.currentTimeMillis() - lastCallbackTime) < params.timeInterval)) return
    lastCallbackTime = System.currentTimeMillis()
    // Removals are collected and applied after the loop, since removing while iterating would
    // throw.
    val emptyListeners = ArrayList<(statusCode: Int, progress: Long, httpCode: Int, response: String?) -> Boolean>()
    for (listener in listeners) {
      if (listener(statusCode, progress, httpCode, response)) {
        emptyListeners.add(listener)
      }
    }
    listeners.removeAll(emptyListeners)
  }
}
