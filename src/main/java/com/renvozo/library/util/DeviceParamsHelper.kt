/*
 * Tells whether external storage is mounted, either writable or read-only. The state is read once
 * on first use and then cached.
 */
package com.renvozo.library.util

import android.os.Environment

object DeviceParamsHelper {
    @JvmField
    val storageReadableLazy: Lazy<Boolean> = lazy {
        val state = Environment.getExternalStorageState()
        state == Environment.MEDIA_MOUNTED || state == Environment.MEDIA_MOUNTED_READ_ONLY
    }

    @JvmStatic
    fun isStorageReadable(): Boolean {
        return storageReadableLazy.value
    }
}
