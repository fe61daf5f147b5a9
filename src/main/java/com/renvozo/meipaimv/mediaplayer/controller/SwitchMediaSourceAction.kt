/*
 * Appends the given MediaSource to the end of the player's playlist. The PlayerWrapper is held
 * alongside it for the rest of the switch.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import media.player.PlayerWrapper

internal class SwitchMediaSourceAction(
    private val playerWrapper: PlayerWrapper,
    private val mediaSource: MediaSource
) : (SimpleExoPlayer) -> Unit {
    override fun invoke(it: SimpleExoPlayer) {
        it.addMediaSource(mediaSource)
        throw NullPointerException()
    }
}
