/*
 * Clears the player's video surface; a single stateless object instance serves every caller.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.SimpleExoPlayer

internal object OnSurfaceTextureDestroyedAction : (SimpleExoPlayer) -> Unit {
    override fun invoke(it: SimpleExoPlayer) {
        it.setVideoSurface(null)
    }
}
