/*
 * Downloads each home card's video into the global cache directory and stores the returned path on
 * the card, changing the response in place.
 */
package com.renvozo.dreamavatar.ui.main.model

import android.text.TextUtils
import com.renvozo.dacommon.entity.MainCardsEntity
import com.renvozo.dacommon.entity.MainConfigEntity
import app.download.DownloadUtil
import lib.encode.hash.util.FileNameUtils
import lib.local.data.env.app.CachePaths

private suspend fun interceptResponse(result: MainConfigEntity) {
    val list: ArrayList<MainCardsEntity> = result.home.cards
    if (list.isEmpty()) {
        return
    }
    for (data in list) {
        val videoLocal = data.video_local
        // Only cards with a video URL and no local path yet are downloaded, so a path that is
        // already set is kept.
        if (TextUtils.isEmpty(videoLocal) && !TextUtils.isEmpty(data.video)) {
            // 视频本地化
            val path = CachePaths.getGlobalCacheDir(true) + FileNameUtils.toFileName(data.video)
            data.video_local = DownloadUtil.downloadAsync(data.video, path)
        }
    }
}
