/*
 * Pauses playback by clearing playWhenReady; a single stateless object serves every caller.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.SimpleExoPlayer

internal object PauseAction : (SimpleExoPlayer) -> Unit {
    override fun invoke(it: SimpleExoPlayer) {
        it.playWhenReady = false
    }
}
