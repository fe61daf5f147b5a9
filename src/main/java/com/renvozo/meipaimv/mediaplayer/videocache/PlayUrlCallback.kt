/*
 * Receives a resolved play URL and records it in a shared map under the resolution given at
 * construction.
 */
package com.renvozo.meipaimv.mediaplayer.videocache

import com.renvozo.lib.videocache3.main.VideoResolution
import app.core.base.data.VideoData
import app.player.source.PlayerUrlDataSource
import app.player.state.VideoCacheServerBase
import kotlin.jvm.internal.Ref

class PlayUrlCallback(
    private val videoSize: VideoResolution,
    private val videoCacheServer: VideoCacheServerBase,
    private val data: VideoData,
    private val playerUrlDataSource: PlayerUrlDataSource,
    private val urlMap: Ref.ObjectRef<LinkedHashMap<VideoResolution, String>?>
) : kotlin.jvm.functions.Function1<kotlin.String, kotlin.Unit> {

    override fun invoke(url: String) {
        // The holder must already hold a map, and a repeated resolution keeps its original
        // insertion position.
        urlMap.element!![videoSize] = url
    }

}
