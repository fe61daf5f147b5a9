/*
 * Shared singleton object usable wherever a (Photo) -> Unit callback is expected.
 */
package com.renvozo.daactor.ui.album.config

import com.renvozo.daactor.ui.album.config.model.Photo

internal object SingleSelectCallback : (Photo) -> Unit {

    override fun invoke(photo: Photo) {

    }

}
