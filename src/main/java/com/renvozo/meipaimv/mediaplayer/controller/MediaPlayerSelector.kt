/*
 * Holds up to two players, a default player and an ExoPlayer holder, and answers position,
 * duration and playing-state queries from whichever is set. Those queries prefer the default
 * player, while the hash code and toString prefer the ExoPlayer. Since exoPlayer can be cleared at
 * any time, every read copes with either player being null.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.SimpleExoPlayer
import com.renvozo.mtplayer.MTMediaPlayer
import media.player.AudioFocusHelper
import media.player.PlayerControl
import media.player.exo.ExoPlayerHolder

/*
 * 播放器选择器
 */
class MediaPlayerSelector(player: MTMediaPlayer?, mpc: PlayerControl) {

    lateinit var mpc: PlayerControl

    var defaultPlayer: MTMediaPlayer? = player
    var exoPlayer: ExoPlayerHolder? = null

    var listener: AudioFocusHelper? = null

    val currentPosition: Long
        get() {
            // Stays 0 when neither player is set.
            var position: Long = 0
            if (exoPlayer != null) {
                // the ExoPlayer's position, unless a default player gives its own below
                val function: (SimpleExoPlayer) -> Unit = { position = it.currentPosition }
                exoPlayer?.let { function(it.player) }
            }
            val current = defaultPlayer
            if (current != null) {
                position = current.currentPosition
            }
            return position
        }

    /** Like currentPosition, read from the default player, else the ExoPlayer; 0 without either. */
    fun getDuration(): Long = defaultPlayer?.duration ?: exoPlayer?.player?.duration ?: 0

    /**
     * Uses the same default-first order and gives false when neither player is set.
     */
    fun isPlaying(): Boolean = defaultPlayer?.playing ?: exoPlayer?.player?.isPlaying ?: false

    /**
     * Checks the ExoPlayer first, the reverse of the queries above, so the value changes as soon
     * as an ExoPlayer is attached.
     */
    val playerHashCode: Int
        get() = exoPlayer?.hashCode() ?: defaultPlayer?.hashCode() ?: 0

    init {
        this.mpc = mpc
        this.listener = listener
    }

    override fun toString(): String {
        // The ExoPlayer is shown when both players are set.
        return when {
            exoPlayer != null -> StringBuilder("exoPlayer: ").append(exoPlayer.toString()).toString()
            defaultPlayer != null -> StringBuilder("defaultPlayer: ").append(defaultPlayer.toString()).toString()
            else -> "null"
        }
    }
}
