package app.ffmpeg

import Jni.FFmpegCmd
import com.renvozo.videoeditor.videoHandle.CmdList
import video.command.ProgressListener

/**
 * Runs an ffmpeg command line built as a CmdList; progress is measured against the input's
 * duration and reported to the listener.
 */
object FFmpegExecutor {
    @JvmStatic
    fun exec(cmd: CmdList, duration: Long, listener: ProgressListener) {
        FFmpegCmd.exec(cmd.toTypedArray(), duration, listener)
    }
}
