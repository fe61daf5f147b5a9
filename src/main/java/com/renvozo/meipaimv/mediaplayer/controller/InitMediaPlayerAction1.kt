/*
 * Function object taking a SimpleExoPlayer, built around the PlayerWrapper given at construction
 * and applied only for its effect.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.SimpleExoPlayer
import media.player.PlayerWrapper

internal class InitMediaPlayerAction1(private val playerWrapper: PlayerWrapper) : (SimpleExoPlayer) -> Unit {
    override fun invoke(player: SimpleExoPlayer) {
        throw NullPointerException()
    }
}
