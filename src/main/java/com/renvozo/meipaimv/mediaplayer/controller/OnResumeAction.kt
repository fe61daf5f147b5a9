/*
 * Function object over a SimpleExoPlayer that holds a PlayerWrapper and an ExoPlayerHolder for its
 * resume handling.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import media.player.PlayerWrapper
import media.player.exo.ExoPlayerHolder
import java.util.Objects

internal class OnResumeAction(private val playerWrapper: PlayerWrapper, private val player: ExoPlayerHolder) : (SimpleExoPlayer) -> Unit {
    override fun invoke(it: SimpleExoPlayer) {
        // Paused, idle, buffering or ended players skip the branch, and the call returns without
        // effect.
        if (it.playWhenReady && it.playbackState == Player.STATE_READY) {
            Objects.requireNonNull(player)
            throw NullPointerException()
        }
    }
}
