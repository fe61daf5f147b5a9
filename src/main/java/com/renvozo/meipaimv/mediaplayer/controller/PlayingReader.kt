/*
 * Stores whether the player is actively playing in a shared boolean holder for the caller to read.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.SimpleExoPlayer
import kotlin.jvm.internal.Ref

class PlayingReader(private val isPlaying: Ref.BooleanRef) : (SimpleExoPlayer) -> Unit {
    override fun invoke(holder: SimpleExoPlayer) {
        isPlaying.element = holder.isPlaying
    }
}
