/*
 * Seeks the player's current item to the millisecond position fixed at construction.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.SimpleExoPlayer

internal class SeekToAction1(private val timeMs: Long) : (SimpleExoPlayer) -> Unit {
    override fun invoke(it: SimpleExoPlayer) {
        it.seekTo(timeMs)
    }
}
