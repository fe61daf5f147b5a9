/*
 * Holds one shared Gson instance, created the first time it is used.
 */
package com.renvozo.lib.videocache3.cache

import com.google.gson.Gson

object GsonFactory {
    val gson: Gson by lazy { Gson() }
}
