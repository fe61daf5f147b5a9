/*
 * Cuts a clip from the source video by running an ffmpeg command on a background thread, and
 * uploads the source file. handleIntent must run first, because it sets videoPath and creates
 * videoHelper; without videoHelper, cutVideo returns without doing anything. The cut result passes
 * through CutVideoCallback and CutVideoResultPoster, which on the main thread put cutVideoPath, or
 * an empty string, into cutVideoLiveData.
 */
package com.renvozo.daactor.ui.crop.vm

import android.content.Intent
import app.sdk.core.AppGlobals
import app.core.env.config.EnvConfig
import app.video.cut.CutVideoRequest
import app.upload2.FileType
import com.renvozo.dacommon.mvvm.viewmodel.CommonVM
import com.renvozo.dacommon.utils.pushfile.PushFileUtil
import com.renvozo.videoeditor.videoHandle.CmdList
import core.app.common.path.PathUtils
import media.metadata.MediaInfoUtils
import pay.AppUtils
import androidx.lifecycle.MutableLiveData

/**
 * 视频裁剪VM
 */
class CropVideoViewModel : CommonVM() {
    // 视频裁剪的辅助类
    var videoHelper: CutVideoRequest? = null

    private val tag = "CropVideoViewModel_TAG"

    // 视频路径
    var videoPath: String = ""

    // 文件前缀
    var filePrefix: String = ""

    // 文件索引
    var fileIndex: Int = -1

    // 裁剪过的视频路径
    var cutVideoPath: String = ""

    // 裁剪结果 LiveData, 成功为裁剪后的路径, 失败为空字符串
    val cutVideoLiveData by lazy { MutableLiveData<String>() }

    // 视频上传结果, 成功为地址, 失败为空字符串
    val videoUploadedLiveData by lazy { MutableLiveData<String>() }

    override fun handleIntent(intent: Intent) {
        // With no extras, every field keeps its default and videoHelper stays null.
        intent.extras?.let {
            this.videoPath = it.getString("INTENT_KEY_VIDEO_PATH") ?: ""
            this.filePrefix = it.getString("INTENT_KEY_FILE_FIRST_PREFIX") ?: ""
            this.fileIndex = it.getInt("INTENT_KEY_FILE_FIRST_INDEX", -1)
            videoHelper = CutVideoRequest(videoPath)
        }
    }


    // 裁剪视频: keeps [seconds] from [startMs] in a new file, reported through cutVideoLiveData
    fun cutVideo(startMs: Long, seconds: Float) {
        val helper = videoHelper ?: return
        val fileName = videoPath.substringAfterLast('/')
        // For example, startMs 2500 and /sdcard/a.mp4 give the cache dir plus "cut-2500-a.mp4"; a
        // path with no slash is used whole as the name.
        cutVideoPath = PathUtils.INSTANCE.getCacheDir(true) + "cut-" + startMs + "-" + fileName
        // -ss takes seconds, so 2500 ms becomes 2.5, and -y overwrites an earlier output with the
        // same name.
        val cmd = CmdList().append("ffmpeg").append("-y").append("-ss").append(startMs / 1000f)
            .append("-t").append(seconds).append("-i").append(videoPath).append(cutVideoPath)
        val duration = MediaInfoUtils.getDuration(videoPath)
        Thread({ AppUtils.executeCmd(cmd, duration, helper.CutVideoStatusListener(CutVideoCallback(this))) }, tag).start()
    }

    // 上传本地视频文件
    suspend fun upFile() {
        // Only EnvConfig.type 3 marks the upload as private.
        val isPrivacy = EnvConfig.type == 3
        val data = PushFileUtil.pushFile(videoPath, FileType.VIDEO, isPrivacy, AppGlobals.application)
        if (data.isSucceed) {
            videoUploadedLiveData.postValue(data.url)
        } else {
            videoUploadedLiveData.postValue("")
        }
    }
}
