/*
 * Reads boolean flags from one private preferences file and stages writes to it. put only returns
 * the editor, so a value is stored once the caller applies or commits it.
 */
package com.renvozo.dacommon.utils

import android.content.Context
import android.content.SharedPreferences
import app.support.context.AppContext2

/** Flags kept in the app's private preferences file. */
object SpUtils {

    /**
     * Fetched again on every access from the application, so AppContext2.application must be set
     * before any call.
     */
    private val prefs: SharedPreferences
        get() = AppContext2.application.getSharedPreferences("da_inside_temp_shared_name", Context.MODE_PRIVATE)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)

    /** Returns the editor holding the change; the caller applies it. */
    fun put(key: String, value: Boolean): SharedPreferences.Editor = prefs.edit().putBoolean(key, value)
}
