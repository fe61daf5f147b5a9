/*
 * Stores the player's current playback speed in a shared float holder, where 1.0 means normal
 * speed.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.SimpleExoPlayer
import kotlin.jvm.internal.Ref

class PlaybackRateReader(private val rate: Ref.FloatRef) : (SimpleExoPlayer) -> Unit {
    override fun invoke(holder: SimpleExoPlayer) {
        rate.element = holder.playbackParameters.speed
    }
}
