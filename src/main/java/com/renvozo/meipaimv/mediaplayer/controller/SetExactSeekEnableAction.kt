/*
 * Chooses how the player resolves the target of later seeks. The flag is fixed at construction and
 * stays in effect for all following seeks until it is set again.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.SimpleExoPlayer

internal class SetExactSeekEnableAction(private val enable: Boolean) : (SimpleExoPlayer) -> Unit {
    override fun invoke(it: SimpleExoPlayer) {
        // Enabling switches to exact seeking; disabling switches to
        // nearest keyframe.
        if (!enable) {
            it.setSeekParameters(SeekParameters.CLOSEST_SYNC)
        } else {
            it.setSeekParameters(SeekParameters.EXACT)
        }
    }
}
