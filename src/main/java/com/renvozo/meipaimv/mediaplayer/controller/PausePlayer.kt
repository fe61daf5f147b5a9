/*
 * Pauses a player by clearing play-when-ready, so the position stays where it is.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.SimpleExoPlayer

object PausePlayer : (SimpleExoPlayer) -> Unit {
    override fun invoke(holder: SimpleExoPlayer) {
        holder.playWhenReady = false
    }
}
