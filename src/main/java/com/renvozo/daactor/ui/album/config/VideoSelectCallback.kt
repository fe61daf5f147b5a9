/*
 * Shared singleton object usable wherever a (List<Photo>) -> Unit callback is expected.
 */
package com.renvozo.daactor.ui.album.config

import com.renvozo.daactor.ui.album.config.model.Photo

internal object VideoSelectCallback : (List<Photo>) -> Unit {
    override fun invoke(photos: List<Photo>) {

    }
}
