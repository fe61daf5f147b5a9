/*
 * Uploads a local file on the IO dispatcher through the puff upload client and turns the outcome
 * into a FilePushData. Each call builds a fresh config and client, sets the global PuffLogger
 * sink, then submits one PuffCall and waits for it. Exceptions are caught and returned as a failed
 * result rather than thrown.
 */
package com.renvozo.dacommon.utils.pushfile

import android.content.Context
import com.app.core.Global
import app.sdk.core.ServiceLocator
import app.upload2.FileType
import app.upload2.PuffCall
import app.upload2.UploadConfig
import puff.impl.DefaultLogSink
import puff.impl.DefaultPuffClient
import puff.log.PuffLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.blankj.utilcode.util.LogUtils

object PushFileUtil {

    /**
     *
     * 上传图片到云服务器
     *
     * @param type fileType 上传类型
     * @param isRelease isRelease 是否为正式了环境
     * @param path imagePath 线图片路径。本地路径
     * @return 上传返回的信息
     */
    suspend fun pushFile(
        path: String,
        type: FileType,
        isRelease: Boolean,
        context: Context
    ): FilePushData = withContext(Dispatchers.IO) {
        try {
            ServiceLocator.logDebug(
                "pushFile---path-->$path--type-->$type,isRelease = $isRelease" +
                        ",com.renvozo.dacore.Global.token = ***, com.renvozo.dacore.Global.uid = ${Global.UID_}," +
                        " com.renvozo.dacore.Global.packageID = whee"
            )

            // Debug logging of the upload client is on only when isRelease is false.
            val uploadConfig = UploadConfig.Builder(context)
                .debugLog(!isRelease)
                .config

            PuffLogger.sink = DefaultLogSink()

            val uploadClient = DefaultPuffClient(uploadConfig)
            // 构建上传参数
            val bean = uploadClient.buildBean("whee", path, type, Global.UID_, Global.TOKEN)
            // 提交上传任务
            PuffLogger.debugFormat("提交上传任务: %s", bean)
            val puffCall = PuffCall(uploadClient, bean)
            val resp = puffCall.execute()

            //上传返回结果
            if (resp.second.result == 0) {
                var oldUrl = resp.first.response.getString("url")
                if (oldUrl.contains("?")) {
                    oldUrl = oldUrl.split("?")[0]
                }
                //获取上传的图片路径
                val url = oldUrl.replace("http:", "https:")
                LogUtils.d("上传图片url = $url")
                FilePushData(
                    isSucceed = resp.first.isSuccess,
                    resp.first.statusCode, url
                )
            } else {
                // On failure the url field carries the error message instead of an address.
                FilePushData(isSucceed = false, resp.first.statusCode, resp.first.error?.message.toString())
            }
        } catch (e: Exception) {
            LogUtils.e("pushFile.error = $e")
            // Code -1 marks a thrown exception rather than a server status.
            FilePushData(isSucceed = false, -1, e.message ?: "")
        }
    }
}
