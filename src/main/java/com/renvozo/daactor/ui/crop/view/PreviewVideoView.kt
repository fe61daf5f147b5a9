/*
 * Shows a video in a SurfaceView through a MediaPlayer, taking its source from a local file, an
 * http address or a raw resource, and can also cut a local file into one small thumbnail image per
 * second with an ffmpeg command. loadVideo reads the size and duration, works out the thumbnail
 * count and canPlay, starts frame extraction and a PlaybackProgressRunnable on a single-thread
 * pool, and then registers a SurfaceCallback. The player is only built in surfaceCreated, so until
 * then seekTo just records startPlayTime. Playback covers the window from startPlayTime to
 * getPlayEndTime. Work from other threads reaches the UI through MainHandler messages on the main
 * looper.
 */
package com.renvozo.daactor.ui.crop.view

import Jni.FFmpegCmd
import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import app.common.CommonUtilKt.getColorRes
import app.cache.response.FileUtils
import pay.AppUtils
import app.log.Logger2
import app.storage.StoragePaths
import com.blankj.utilcode.util.ThreadUtils
import com.renvozo.dreamavatar.R
import com.renvozo.videoeditor.videoHandle.CmdList
import crop.video.listener.PlaybackProgressRunnable
import crop.video.listener.PreviewErrorListener
import crop.video.listener.PreviewPreparedListener
import media.metadata.MediaInfoUtils
import video.command.ProgressListener
import java.io.File
import java.util.concurrent.ExecutorService
import kotlin.math.min

class PreviewVideoView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    /**是否循环播放*/
    var videoCircle = false

    /**是否自动播放*/
    @JvmField
    var autoStart = true
    /**
     * Rebuilt on every surfaceCreated and null before the first one, so every use goes through a
     * safe call.
     */
    @JvmField
    var mediaPlayer: MediaPlayer? = null
    /**
     * Set only by loadVideo, after the file has been checked to exist; surfaceCreated prefers it
     * over videoUrl.
     */
    @JvmField
    var videoPath: String = ""

    /**播放使用的网络地址*/
    private var videoUrl: String = ""

    /**
     * 播放时使用的资源id
     */
    @JvmField
    var videoResId = 0

    /**
     * 抓取帧图时视频分辨率等比例缩小的倍数
     */
    private val playScale = 10

    /**视频画面的宽高*/
    @JvmField
    var videoWidth = 0
    @JvmField
    var videoHeight = 0

    /**
     * 视频时长，从0开始计算的毫秒数
     */
    private var videoDuration: Long = 0

    /**
     * 视频第一帧开始播放时间，毫秒计数
     */
    var startPlayTime: Long = 0

    /**
     * 每次播放的时长，单位秒，默认10s
     */
    private var playSpeedSeconds = 10f

    /**当前正在拖动进度*/
    @JvmField
    var seeking = false

    /**预览视频拆分的缩略图数量，每秒一张*/
    private var thumbnailsCount = 0

    /**影响播放的开关值，销毁时设为false，创建时默认true*/
    @JvmField
    var active = true

    /**
     * Taken lazily from ThreadUtils' single pool; each loadVideo call submits one more
     * PlaybackProgressRunnable to it.
     */
    private var executor: ExecutorService? = null

    /**
     * 播放状态变化的回调
     */
    private var playingCallback: (isPlaying: Boolean) -> Unit = {}

    /**
     * 帧图抓取进度回调，传入帧图文件名前缀
     */
    private var frameCallback: (imagePath: String) -> Unit = {}

    /**
     * 是否支持播放，如果视频时长不超过指定时间，则无法播放，默认true
     */
    @JvmField
    var canPlay = true

    /**处理主线程中的回调传递*/
    @JvmField
    val handler: Handler = MainHandler()

    /**视频时长需超过该秒数才可播放，用于确定canPlay*/
    private var maxSeconds: Int = 0

    /**
     * Index 0 of the PreviewVideoView styleable sets maxSeconds; without attrs it stays 0, so any
     * video longer than 0 ms can play.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.da_view_preview_video, this)
        setBackgroundColor(getColorRes(R.color.da_color_000000))
        attrs?.let {
            val mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.PreviewVideoView)
            maxSeconds = mTypedArray.getInteger(0, 0)
            mTypedArray.recycle()
        }
    }

    /**
     * 拖动进度开关：开始拖动时暂停播放，结束拖动时跳到起始播放时间
     */
    fun setSeeking(isSeeking: Boolean) {
        // Repeated calls with the same state do nothing, so pause and seek run once per drag.
        if (seeking == isSeeking) {
            return
        }
        seeking = isSeeking
        if (seeking) {
            pauseVideo()
        } else {
            // Ending a drag only rewinds to the window start; playback is not restarted here.
            seekTo(startPlayTime)
        }
    }

    /**
     * Stops and releases the player, sets active to false, releases the surface and drops every
     * pending handler message.
     */
    fun release2() {
        Logger2.log(Log.DEBUG, TAG, "onDestroy")
        mediaPlayer?.stop()
        mediaPlayer?.release()
        active = false
        (getCachedView(R.id.glsurfaceview) as SurfaceView).holder.surface.release()
        handler.removeCallbacksAndMessages(null)
    }

    fun onResume() {
        Logger2.log(Log.DEBUG, TAG, null, "onResume")
    }

    fun onStop() {
        Logger2.log(Log.DEBUG, TAG, null, "onStop")
        // Stops running ffmpeg commands, including any thumbnail extraction, before pausing.
        FFmpegCmd.exitAll()
        pauseVideo()
    }

    fun startVideo() {
        Logger2.log(Log.DEBUG, TAG, null, "videoStart --> isSeeking : $seeking, canPlay: $canPlay")
        // A video that fails the canPlay length check never starts; it is only held at
        // startPlayTime.
        if (!canPlay) {
            seekTo(startPlayTime)
        } else if (!seeking && mediaPlayer?.isPlaying != true) {
            mediaPlayer?.start()
            playingCallback(true)
        }
    }

    /**
     * 加载视频，needPic为true时抽取缩略帧图
     */
    fun loadVideo(videoPath: String, needPic: Boolean) {
        // An empty or missing path returns with no state changed and no surface callback added.
        if (TextUtils.isEmpty(videoPath)) {
            return
        }
        if (!File(videoPath).exists()) {
            return
        }
        this.videoPath = videoPath
        val pair = MediaInfoUtils.getVideoSize(videoPath)
        videoWidth = pair[0]
        videoHeight = pair[1]
        // Divided by 1000 to get the millisecond value that videoDuration holds.
        videoDuration = MediaInfoUtils.getDuration(this.videoPath) / 1000
        // Remainders under 500 ms are dropped: 10 400 becomes 10 000, while 10 600 is kept.
        if (videoDuration % 1000 < 500) {
            videoDuration = videoDuration / 1000 * 1000
        }
        Logger2.log(Log.DEBUG, TAG, null, "视频时长 ： $videoDuration")
        // One image per started second plus one, truncated: 10 600 ms gives 11 and 10 000 ms also
        // gives 11 before the next check.
        thumbnailsCount = (videoDuration / 1000f + 1).toInt()
        // Only whole-second durations under 11 s lose one image, so 10 000 gives 10 but 12 000
        // keeps 13.
        if (videoDuration < 11 * 1000 && videoDuration % 1000 == 0L) {//为了适配整数播放，-1的话，拖动会拿不到视频最后值的情况
            thumbnailsCount--
        }
        Logger2.log(Log.DEBUG, TAG, null, "图片数量: $thumbnailsCount")

        //把播放条件放置 if(needPic) 前，原因是抽取时需要赋值
        canPlay = maxSeconds * 1000 < videoDuration
        if (needPic) {
            val path = StoragePaths.INSTANCE.getTempDir(true)
            //满足播放条件且路径不为空时，清空缓存目录
            if (canPlay && !TextUtils.isEmpty(path) && canPlay) {
                // The shared temp directory is emptied (it stays) before new frames are written, so
                // older frame files there are removed as well.
                File(path).listFiles()?.forEach { FileUtils.deleteFolder(it) }
            }
            // A millisecond timestamp makes the prefix distinct per load; FrameFetchListener
            // forwards it to frameCallback so frames from this run can be found.
            val uuid = "temp-" + System.currentTimeMillis()
            // The pattern is built by plain string concatenation onto the temp path, and ffmpeg's
            // image2 output fills %2d with the frame index.
            val picFileName = path + uuid + "-%2d.jpg"
            // Integer division by playScale: 1920x1080 becomes 192x108, and any side under 10 px
            // becomes 0.
            val width = videoWidth / playScale
            val height = videoHeight / playScale
            Logger2.log(Log.DEBUG, TAG, null,
                "缩略图的根路径: " + path
                        + ", 帧图片数量:" + thumbnailsCount
                        + ", width:" + width
                        + ", height:" + height
            )
            val inputPath = this.videoPath
            val listener = FrameFetchListener(uuid)
            // With a zero dimension no command runs, and listener.onComplete only logs, so
            // frameCallback is not called.
            if (width > 0 && height > 0) {
                //每秒抽取一帧，按缩小后的尺寸输出为图片序列
                val cmd = CmdList()
                cmd.append("ffmpeg").append("-y").append("-i").append(inputPath).append("-r").append(1.0f).append("-s")
                    .append("${width}x$height").append("-an").append("-f").append("image2").append("-preset")
                    .append("superfast").append(picFileName)
                // The full getDuration value is passed, not the rounded videoDuration.
                AppUtils.executeCmd(cmd, MediaInfoUtils.getDuration(inputPath), listener)
            } else {
                Log.e("ffmpeg", "width and height must greater than 0")
                listener.onComplete()
            }
        }
        if (executor == null) {
            executor = ThreadUtils.getSinglePool()
        }
        executor?.execute(PlaybackProgressRunnable(this))
        (getCachedView(R.id.glsurfaceview) as SurfaceView).holder.addCallback(SurfaceCallback())
    }

    /**
     * -1 is ignored as a start time; a window length is applied only when positive, so the default
     * keeps the previous one.
     */
    fun seekTo(startPlayTime: Long, playSpeedSeconds: Float = -1f) {
        if (startPlayTime == -1L) {
            return
        }
        this.startPlayTime = startPlayTime
        if (playSpeedSeconds > 0) {
            this.playSpeedSeconds = playSpeedSeconds
        }
        // From API 26, SEEK_CLOSEST can land between key frames; older versions use the int
        // millisecond overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mediaPlayer?.seekTo(this.startPlayTime, MediaPlayer.SEEK_CLOSEST)
        } else {
            mediaPlayer?.seekTo(this.startPlayTime.toInt())
        }
    }

    /**
     * playingCallback(false) fires only when a playing player was actually paused.
     */
    fun pauseVideo() {
        if (mediaPlayer?.isPlaying == true) {
            mediaPlayer?.pause()
            playingCallback(false)
        }
    }

    /**
     * 播放结束时间：起始播放时间加上播放时长，不超过视频时长
     */
    fun getPlayEndTime(): Long {
        // For example, start 5 000 with 10 s gives 15 000, which is capped to a duration of 12
        // 000.
        val iEnd = startPlayTime + (1000 * playSpeedSeconds).toLong()
        return min(iEnd, videoDuration)
    }

    /**
     * Caches findViewById results by id; a null lookup is not cached and is retried on the next
     * call.
     */
    fun getCachedView(resId: Int): View? {
        var view: View? = viewCache[resId]
        if (view == null) {
            view = findViewById(resId)
            if (view != null) {
                viewCache[resId] = view
            }
        }
        return view
    }

    private val viewCache = mutableMapOf<Int, View>()

    /**
     * loadVideo, setVideoUrl and setVideoResource each add a new instance to the holder, and every
     * registered instance gets surfaceCreated.
     */
    private inner class SurfaceCallback : SurfaceHolder.Callback {

        override fun surfaceCreated(holder: SurfaceHolder) {
            Logger2.log(Log.DEBUG, TAG, null, "surfaceCreated.")
            val surface = holder.surface
            // The old player is reset and dropped before the new source is chosen.
            mediaPlayer?.reset()
            mediaPlayer = null

            // 加载Video视频
            val mp = if (videoResId == INITIAL_FLAG) {
                var uri: String = ""
                if (!TextUtils.isEmpty(videoPath)) {
                    uri = videoPath
                } else if (!TextUtils.isEmpty(videoUrl)) {
                    uri = videoUrl
                }
                // With no source, startPlayTime is kept and mediaPlayer stays null.
                if (TextUtils.isEmpty(uri)){
                    seekTo(startPlayTime)
                    return
                }
                // MediaPlayer.create returns a prepared player, or null when creation fails, which
                // the null check below handles.
                MediaPlayer.create(this@PreviewVideoView.context, Uri.parse(uri))
            } else {
                MediaPlayer.create(this@PreviewVideoView.context, videoResId)
            }
            mediaPlayer = mp
            Logger2.log(Log.DEBUG, TAG, null, "MediaPlayer had initiated.")

            // Setup failures are only logged; the seek below still runs.
            try {
                val player = mediaPlayer
                if (player != null) {
                    if (videoCircle) {
                        // 循环播放
                        player.setLooping(true)
                    }
                    // 将surface容器赋值给mediaplay
                    player.setSurface(surface)
                    player.setOnErrorListener(PreviewErrorListener.instance)
                    player.setOnPreparedListener(PreviewPreparedListener(this@PreviewVideoView))
                }
            } catch (e: Exception) {
                Logger2.log(Log.DEBUG, TAG, null, "MediaPlayer initial exception: $e")
            }

            // Applies any startPlayTime recorded while the player did not exist.
            seekTo(startPlayTime)
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            // SurfaceHolder改变的时候调用
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            // SurfaceHolder被销毁的时候调用
        }
    }

    /**
     * 视频缩略帧图抓取进度回调，进度变化时把帧图前缀发到主线程
     */
    private inner class FrameFetchListener(private val picPrefix: String) : ProgressListener {
        /**
         * Each progress report posts a what-11 message with the same prefix, so frameCallback can
         * run many times per extraction.
         */
        override fun onProgress(progress: Float) {
            Logger2.log(Log.DEBUG, TAG, null, "fetch frame pic onProgress : $progress")
            val message = Message()
            message.obj = picPrefix
            message.what = 11
            handler.sendMessage(message)
        }

        override fun onComplete() {
            Logger2.log(Log.DEBUG, TAG, null, "fetch frame pic onFailure")
        }

        override fun onCancel() {
            Logger2.log(Log.DEBUG, TAG, null, "fetch frame pic onSuccess")
        }
    }

    /**
     * Maps command results to a single callback: onComplete passes an empty string, onCancel
     * passes imagePath, and progress is ignored.
     */
    inner class FrameFetchCallback(private val imagePath: String, private val callback: (imagePath: String) -> Unit) :
        ProgressListener {
        override fun onProgress(progress: Float) {
        }

        override fun onComplete() {
            callback("")
        }

        override fun onCancel() {
            callback(imagePath)
        }
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sent the
     * message.
     */
    @SuppressLint("HandlerLeak")
    private inner class MainHandler : Handler(Looper.getMainLooper()) {

        override fun handleMessage(msg: Message) {
            when {
                msg.what == 11 -> {
                    // obj is untyped, so only String payloads reach frameCallback.
                    if (msg.obj is String) {
                        frameCallback(msg.obj as String)
                    }
                }
                // Pauses and rewinds to the window start, but only once a player exists.
                msg.what == 10 -> {
                    if (mediaPlayer != null) {
                        pauseVideo()
                        seekTo(startPlayTime)
                    }
                }
            }
        }
    }

    fun getVideoDuration(): Long {
        return videoDuration
    }

    fun getThumbnailsCount(): Int {
        return thumbnailsCount
    }

    fun setOnPlayingCallback(callback: (isPlaying: Boolean) -> Unit) {
        playingCallback = callback
    }

    fun setFrameCallback(callback: (imagePath: String) -> Unit) {
        frameCallback = callback
    }

    fun setPlaySeconds(seconds: Float) {
        playSpeedSeconds = seconds
    }

    /**
     * The URL is always stored, but only values starting with "http" turn on looping and add a
     * surface callback.
     */
    fun setVideoUrl(url: String) {
        this.videoUrl = url
        if (TextUtils.isEmpty(url)) {
            return
        }
        if (!videoUrl.startsWith("http")) {
            return
        }
        this.videoCircle = true
        (getCachedView(R.id.glsurfaceview) as SurfaceView).holder.addCallback(SurfaceCallback())
    }

    fun setVideoResource(videoResId: Int, autoStart: Boolean) {
        this.videoResId = videoResId
        // 0 equals INITIAL_FLAG, so surfaceCreated then uses the path or URL instead.
        if(videoResId <= 0){
            return
        }
        this.videoCircle = true
        this.autoStart = autoStart
        (getCachedView(R.id.glsurfaceview) as SurfaceView).holder.addCallback(SurfaceCallback())
    }

    companion object {
        private const val TAG = "PreviewVideoView_TAG"

        /**
         * Sentinel for videoResId meaning no raw resource has been set.
         */
        const val INITIAL_FLAG = 0
    }
}
