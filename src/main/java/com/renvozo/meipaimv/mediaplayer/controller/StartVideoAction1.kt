/*
 * Function object over a SimpleExoPlayer that carries a PlayerWrapper and a home flag, both fixed
 * at construction.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.SimpleExoPlayer
import media.player.PlayerWrapper

internal class StartVideoAction1(private val playerWrapper: PlayerWrapper, private val home: Boolean) : (SimpleExoPlayer) -> Unit {
    override fun invoke(it: SimpleExoPlayer) {
        throw NullPointerException()
    }
}
