/*
 * Copies the player's duration into a shared LongRef, which the caller reads after applying this
 * action.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.SimpleExoPlayer
import kotlin.jvm.internal.Ref

internal class GetDurationAction(private val result: Ref.LongRef) : (SimpleExoPlayer) -> Unit {
    override fun invoke(it: SimpleExoPlayer) {
        result.element = it.duration
    }
}
