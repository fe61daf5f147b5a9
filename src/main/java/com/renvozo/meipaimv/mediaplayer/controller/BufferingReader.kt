/*
 * Records in a shared boolean holder whether the player is buffering; any other playback state,
 * such as ready or ended, stores false.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import kotlin.jvm.internal.Ref

class BufferingReader(private val isBuffering: Ref.BooleanRef) : (SimpleExoPlayer) -> Unit {
    override fun invoke(holder: SimpleExoPlayer) {
        isBuffering.element = holder.playbackState == Player.STATE_BUFFERING
    }
}
