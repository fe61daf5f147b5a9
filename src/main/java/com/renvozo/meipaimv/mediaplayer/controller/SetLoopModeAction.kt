/*
 * Translates an integer loop mode into the player's repeat setting.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer

internal class SetLoopModeAction(private val loopMode: Int) : (SimpleExoPlayer) -> Unit {
    override fun invoke(it: SimpleExoPlayer) {
        // 0 repeats the current item, 1 and 2 turn repeat off, and any other value leaves it
        // unchanged.
        when (loopMode) {
            0 -> {
                it.repeatMode = Player.REPEAT_MODE_ONE
            }
            1, 2 -> {
                it.repeatMode = Player.REPEAT_MODE_OFF
            }
        }
    }
}
