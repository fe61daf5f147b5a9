/*
 * Player action holding a PlayerWrapper and a shared LongRef named time. The ref is passed in by
 * the caller, so any value written to it is visible outside.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.SimpleExoPlayer
import kotlin.jvm.internal.Ref
import media.player.PlayerWrapper

internal class StartVideoProgressThreadAction(
    private val playerWrapper: PlayerWrapper,
    private val time: Ref.LongRef
) : (SimpleExoPlayer) -> Unit {
    override fun invoke(it: SimpleExoPlayer) {
        throw NullPointerException()
    }
}
