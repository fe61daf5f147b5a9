/*
 * Opens the album picker screen for a SelectorConfig. onAttach reads the album type, max count,
 * cache key and max duration, puts them into Intent extras, and starts DaAlbumSelectorActivity for
 * a result with a bottom-in animation. If launching throws, a local listener passes null assets to
 * the attached callback, using the context held by the base class. Nothing is sent when either the
 * callback or the context is missing.
 */
package com.renvozo.daactor.ui.album.config.factory

import android.app.Activity
import android.content.Context
import android.content.Intent
import album.config.factory.SelectorConfig
import com.renvozo.daactor.ui.album.config.callback.BaseCallback
import com.renvozo.daactor.ui.album.view.DaAlbumSelectorActivity
import com.renvozo.dreamavatar.R
import kotlin.random.Random

class PictureSelectorCallback(private val params: SelectorConfig) : BaseCallback() {

    override fun onAttach(context: Context) {
        // The cast runs before the try block, so a Context that is not an Activity throws
        // ClassCastException out of onAttach.
        val activity = context as Activity
        val albumType = params.albumType
        val maxCount = params.maxCount
        val cacheKey = params.cacheKey
        val maxDuration = params.maxDuration

        val request = Intent(context, DaAlbumSelectorActivity::class.java)
        request.putExtra("key_photo_selector_id", cacheKey)
        request.putExtra("key_photo_selector_album_type", albumType.type)
        request.putExtra("key_photo_selector_max_count", maxCount)
        // The value is multiplied by 1000, so a maxDuration of 15 is sent as 15000; zero or
        // negative values leave the extra out.
        if (maxDuration > 0) {
            request.putExtra("key_photo_selector_max_duration", maxDuration * 1000)
        }

        // Passes the result (null when launching fails) on to the attached callback
        val listener: (Int, Any?, Exception?) -> Unit = listener@{ requestCode, assets, error ->
            val callback = callback ?: return@listener
            val ctx = this.context ?: return@listener

            callback.invoke(ctx, assets)
        }

        try {
            // Request code drawn from 0..65535, seeded with the current time
            val code = Random(System.currentTimeMillis()).nextInt(0, 65536)
            activity.startActivityForResult(request, code)
            // This runs right after startActivityForResult so that the bottom-in animation applies
            // to this launch.
            activity.overridePendingTransition(R.anim.da_anim_bottom_in, R.anim.da_anim_none)
        } catch (e: Exception) {
            // Any exception from launching ends up here, and the listener is called with request
            // code 0.
            listener.invoke(0, null, e)
        }
    }
}
