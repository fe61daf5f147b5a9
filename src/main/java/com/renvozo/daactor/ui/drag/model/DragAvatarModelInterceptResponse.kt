package com.renvozo.daactor.ui.drag.model

import com.renvozo.dacommon.entity.DaDragListEntity
import app.download.DownloadUtil
import lib.encode.hash.util.FileNameUtils
import lib.local.data.env.app.CachePaths

// Downloads each origin image into the global cache directory and stores its local path
private suspend fun interceptResponse(result: DaDragListEntity) {
    result.list.forEach {
        // The file name comes only from the URL, so two entries with the same URL share one cache
        // file.
        val path = CachePaths.getGlobalCacheDir(true) + FileNameUtils.toFileName(it.origin.url)
        // Entries are downloaded one after another, each waiting for the previous one.
        it.origin.path = DownloadUtil.downloadAsync(it.origin.url, path)
    }
}
