/*
 * Shares one Gson instance, created on first access through thread-safe lazy initialisation.
 */
package com.danikula.videocache.lib3

import com.google.gson.Gson

object GsonFactory {
    val gson: Gson by lazy { Gson() }
}
