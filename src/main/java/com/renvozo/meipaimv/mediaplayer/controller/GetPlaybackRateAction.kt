/*
 * Writes the player's current playback speed into a shared FloatRef for the caller to read
 * afterwards.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.SimpleExoPlayer
import kotlin.jvm.internal.Ref

internal class GetPlaybackRateAction(private val playbackRate: Ref.FloatRef) : (SimpleExoPlayer) -> Unit {
    override fun invoke(it: SimpleExoPlayer) {
        playbackRate.element = it.playbackParameters.speed
    }
}
