/*
 * Function object applied to a SimpleExoPlayer that keeps the PlayerWrapper given when the action
 * is built.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.SimpleExoPlayer
import media.player.PlayerWrapper

internal class PrepareAsyncAction(private val playerWrapper: PlayerWrapper) : (SimpleExoPlayer) -> Unit {
    override fun invoke(it: SimpleExoPlayer) {
        throw NullPointerException()
    }
}
