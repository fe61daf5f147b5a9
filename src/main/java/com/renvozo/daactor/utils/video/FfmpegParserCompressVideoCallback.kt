/*
 * A callback object that takes a success flag and does nothing with it, since invoke has an empty
 * body.
 */
package com.renvozo.daactor.utils.video

object FfmpegParserCompressVideoCallback : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {

    }
}
