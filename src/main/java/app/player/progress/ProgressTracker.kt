/*
 * Polls the player chosen by selector on the main thread and turns its position into progress,
 * percent and stall events for two listeners. progressTask reposts itself through mainHandler
 * after every run, so the loop runs until stopTracking removes it or selector becomes null.
 * checkpoint is a floor: a tick whose position lies behind it, or beyond the duration, updates
 * nothing. stableMs and reported count how long the position has stayed unchanged while playing.
 */
package app.player.progress

import android.os.Handler
import android.os.Looper
import app.player.callback.PlaybackTimeListener
import app.player.callback.PlayerStateListener
import com.renvozo.meipaimv.mediaplayer.controller.MediaPlayerSelector
import kotlin.math.pow

open class ProgressTracker(
    var selector: MediaPlayerSelector?,
    @Volatile var checkpoint: Long,
) {

    companion object {
        const val ZERO_VALUE = 0
        /**
         * Evaluates to 1,000,000.
         */
        val UNIT_DIVISOR: Long = 10.0.pow(6).toLong()
    }

    var intervalMs = 300
    var lastPosition = 0L
    var percent = 0
    var duration = 0L
    /**
     * Grows by intervalMs on each playing tick whose position equals lastPosition. Once it reaches
     * 1000, onSeekComplete fires.
     */
    var stableMs = 0L
    var reported = false

    val mainHandler = Handler(Looper.getMainLooper())
    var progressListener: PlaybackTimeListener? = null
    var playbackListener: PlayerStateListener? = null

    val progressTask: Runnable = Runnable {
        // A null selector ends the loop through stopTracking and posts no further run.
        val currentSelector = selector ?: run {
            stopTracking()
            return@Runnable
        }

        val totalTime = currentSelector.getDuration()

        // With no known duration the tick changes no state and only schedules a retry.
        if (totalTime <= 0L) {
            mainHandler.postDelayed(progressTask, intervalMs.toLong())
            return@Runnable
        }

        var currentTime = currentSelector.currentPosition
        // After reset, checkpoint is -1, so any position from 0 up to the duration is accepted. A
        // position that falls back below checkpoint is skipped for this tick.
        if (currentTime <= totalTime && checkpoint <= currentTime) {
            checkpoint = currentTime
            // Reaching the end sets the floor back to 0, so playback restarting from the beginning
            // is accepted again.
            if (checkpoint >= totalTime) {
                checkpoint = 0L
            }

            val isPlaying = selector?.isPlaying() ?: false

            duration = totalTime

            playbackListener?.takeIf { currentTime > 0L && isPlaying }?.let { listener ->
                when {
                    // With intervalMs 300, unchanged ticks raise stableMs to 300, 600, 900 and
                    // 1200. The fifth unchanged tick therefore reports, and it keeps reporting on
                    // every tick while the position stays still.
                    currentTime == lastPosition -> {
                        if (stableMs >= 1000L) {
                            reported = true
                            listener.onSeekComplete(currentTime, false)
                        } else {
                            stableMs += intervalMs
                        }
                    }

                    // Movement after any counted stall clears both counters and signals
                    // onBufferingChanged(false).
                    reported || stableMs > 0L -> {
                        stableMs = 0L
                        reported = false
                        listener.onBufferingChanged(false)
                    }
                }
            }

            lastPosition = currentTime

            if (currentTime > totalTime) {

                if (currentTime / UNIT_DIVISOR > 0) {

                    lastPosition = currentTime / 1000L
                }
                if (lastPosition > totalTime) {
                    lastPosition = totalTime
                }
            }

            if (isPlaying) {
                // Integer percent: lastPosition 45000 with totalTime 180000 gives 25.
                val newPercent = if (totalTime > 0L && lastPosition > 0L) {
                    (lastPosition * 100 / totalTime).toInt()
                } else {
                    0
                }
                percent = newPercent

                progressListener?.onTimeChanged(
                    newPercent.coerceIn(0, 100),
                    lastPosition,
                    totalTime
                )
            } else {
                // Paused ticks clear stableMs, so time spent paused never counts toward a stall.
                stableMs = 0L
            }
        }

        val exoPlayer = currentSelector.exoPlayer

        // The repost happens whether or not the tick was accepted, which keeps polling alive.
        mainHandler.postDelayed(progressTask, intervalMs.toLong())
    }

    /**
     * A checkpoint of -1 lets the next non-negative position pass the check in progressTask.
     */
    open fun reset() {
        stableMs = 0L
        reported = false
        checkpoint = -1L
    }

    open fun stopTracking() {

        mainHandler.removeCallbacks(progressTask)
        // This removes every callback and message posted through this Handler, not only
        // progressTask.
        mainHandler.removeCallbacksAndMessages(null)
        reset()
        // Listeners see zero progress together with the last known duration.
        progressListener?.onTimeChanged(ZERO_VALUE, ZERO_VALUE.toLong(), duration)
        percent = 0
        lastPosition = 0
        checkpoint = -1
    }
}
