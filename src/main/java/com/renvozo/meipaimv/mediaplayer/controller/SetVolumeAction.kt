/*
 * Applies the volume given at construction to the player; ExoPlayer expects a gain from 0 to 1.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.SimpleExoPlayer

internal class SetVolumeAction(private val volume: Float) : (SimpleExoPlayer) -> Unit {
    override fun invoke(it: SimpleExoPlayer) {
        it.volume = volume
    }
}
