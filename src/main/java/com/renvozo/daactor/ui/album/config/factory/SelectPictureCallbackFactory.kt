package com.renvozo.daactor.ui.album.config.factory

import album.config.factory.SelectorConfig
import com.renvozo.daactor.ui.album.config.callback.BaseCallback

/**
 * Makes the callback that opens the album screen for a selector config.
 */
object SelectPictureCallbackFactory {
    /**
     * A new callback on every call; none is cached or shared.
     */
    fun createCallback(config: SelectorConfig): BaseCallback = PictureSelectorCallback(config)
}
