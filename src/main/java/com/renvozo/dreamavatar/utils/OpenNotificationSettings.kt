/*
 * Opens the system notification settings screen for this app; instances are callable as a
 * no-argument function, so invoking one simply runs openSettings.
 */
package com.renvozo.dreamavatar.utils

import android.content.Context
import android.content.Intent
import android.os.Build

class OpenNotificationSettings(private val mContext: Context): () -> Unit {
    override fun invoke() {
        openSettings()
    }

    fun openSettings() {
        val intent = Intent()
        val sdkVersion = Build.VERSION.SDK_INT
        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
        // From API 26 the package goes in the standard extra; older releases read package name and
        // uid under separate keys.
        if (sdkVersion >= Build.VERSION_CODES.O) {
            intent.putExtra("android.provider.extra.APP_PACKAGE", mContext.packageName)
        } else {
            intent.putExtra("app_package", mContext.packageName)
            intent.putExtra("app_uid", mContext.applicationInfo?.uid)
        }
        mContext.startActivity(intent)
    }
}
