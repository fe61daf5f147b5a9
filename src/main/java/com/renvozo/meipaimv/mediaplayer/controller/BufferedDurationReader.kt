/*
 * Copies the player's total buffered duration into a shared long holder that the caller reads
 * afterwards.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.SimpleExoPlayer
import kotlin.jvm.internal.Ref

class BufferedDurationReader(private val pos: Ref.LongRef) : (SimpleExoPlayer) -> Unit {
    override fun invoke(holder: SimpleExoPlayer) {
        pos.element = holder.totalBufferedDuration
    }
}
