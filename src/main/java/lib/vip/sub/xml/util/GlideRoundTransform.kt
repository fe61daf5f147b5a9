/*
 * Rounds chosen bitmap corners as a Glide transformation, giving
 * TransformationUtils.roundedCorners the radius or 0 for each corner. The disk cache key, equals
 * and hashCode all use the radius and the four flags, so Glide caches differently configured
 * instances apart.
 */
package lib.vip.sub.xml.util

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Rounds the corners of a picture by [radius] px; each corner can be left square. A radius below
 * 0 (no theme value) leaves the picture as it is.
 */
class GlideRoundTransform(
        context: Context,
        private val radius: Int,
        private val leftTop: Boolean = true,
        private val rightTop: Boolean = true,
        private val leftBottom: Boolean = true,
        private val rightBottom: Boolean = true
) : com.bumptech.glide.load.resource.bitmap.BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // A radius of 0 or less returns the input bitmap untouched.
        if (radius <= 0) return toTransform
        val r = radius.toFloat()
        // Glide takes the radii in top-left, top-right, bottom-right, bottom-left order, so
        // leftBottom goes last.
        return TransformationUtils.roundedCorners(pool, toTransform,
                if (leftTop) r else 0f, if (rightTop) r else 0f, if (rightBottom) r else 0f, if (leftBottom) r else 0f)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // For example, radius 8 with only rightTop square writes
        // GlideRoundTransform(8,true,false,true,true).
        messageDigest.update("GlideRoundTransform($radius,$leftTop,$rightTop,$leftBottom,$rightBottom)".toByteArray())
    }

    override fun equals(other: Any?): Boolean = other is GlideRoundTransform && other.radius == radius &&
            other.leftTop == leftTop && other.rightTop == rightTop && other.leftBottom == leftBottom && other.rightBottom == rightBottom

    /**
     * The flags fill the low four bits, so radius 10 with all corners rounded gives 160 + 15 =
     * 175.
     */
    override fun hashCode(): Int = (radius * 16) + (if (leftTop) 8 else 0) + (if (rightTop) 4 else 0) +
            (if (leftBottom) 2 else 0) + (if (rightBottom) 1 else 0)
}
