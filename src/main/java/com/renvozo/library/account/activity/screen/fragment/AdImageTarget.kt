/*
 * Displays a Glide-loaded bitmap in the ad ImageView, sets the view's height to keep the bitmap's
 * aspect ratio, and finishes the fragment's activity when loading fails.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class AdImageTarget(private val adImage: ImageView, private val fragment: AdSmsLoginFragment) : CustomTarget<Bitmap>() {
    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
        adImage.let {
            val layoutParams = adImage.layoutParams
            val viewWidth = layoutParams.width
            // A width of zero or a negative value (MATCH_PARENT, WRAP_CONTENT) skips resizing.
            if (viewWidth > 0) {
                // For example, a 1080x540 bitmap in a 720px-wide view gives a height of
                // 540*720/1080 = 360px.
                layoutParams.height = ((bitmap.height * viewWidth) / bitmap.width.toFloat()).toInt()
                adImage.layoutParams = layoutParams
            }
            adImage.setImageBitmap(bitmap)
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        fragment.finishActivity()
    }
}
