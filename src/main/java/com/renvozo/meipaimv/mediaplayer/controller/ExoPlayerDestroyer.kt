/*
 * Releases the given player through the utility, then clears the selector's ExoPlayer reference so
 * its getters and toString stop seeing it.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.SimpleExoPlayer
import app.core.player.media.controller.exo.ExoPlayerUtils

class ExoPlayerDestroyer(private val selector: MediaPlayerSelector) : (SimpleExoPlayer) -> Unit {
    override fun invoke(holder: SimpleExoPlayer) {
        ExoPlayerUtils.release(holder)
        selector.exoPlayer = null
    }
}
