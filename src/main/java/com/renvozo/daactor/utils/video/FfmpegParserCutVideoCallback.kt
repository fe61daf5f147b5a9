/*
 * Takes a success flag and ignores it, because invoke has an empty body whatever the result.
 */
package com.renvozo.daactor.utils.video

object FfmpegParserCutVideoCallback : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {

    }
}
