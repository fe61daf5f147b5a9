/*
 * Stores the player's duration in a shared long holder so the caller can read it after invoking.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.SimpleExoPlayer
import kotlin.jvm.internal.Ref

class DurationReader(private val durations: Ref.LongRef) : (SimpleExoPlayer) -> Unit {
    override fun invoke(holder: SimpleExoPlayer) {
        durations.element = holder.duration
    }
}
