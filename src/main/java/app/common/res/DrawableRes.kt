package app.common.res

import android.graphics.Bitmap
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import app.sdk.core.AppGlobals

/**
 * Draws a drawable resource into a bitmap of its own size; null when the resource has none.
 */
fun drawableToBitmap(resId: Int): Bitmap? =
    ContextCompat.getDrawable(AppGlobals.application, resId)
        ?.takeIf { it.intrinsicWidth > 0 && it.intrinsicHeight > 0 }?.toBitmap()
