/*
 * Returns the resolutions of the video map that DispatchControllerV2 selects from the info's
 * dataBean and resolution; a null info gives an empty list.
 */
package com.renvozo.lib.videocache3.main

import com.renvozo.lib.videocache3.dispatch.DispatchControllerV2
import app.video.socket.VideoResolutionSupport

private class RequestSupportVideoResolutionList2(val resolutionSupport: VideoResolutionSupport) : () -> List<VideoResolution> {
    override fun invoke() = resolutionSupport.info?.run {
        VideoResolutionSupport.getResolutions(
            DispatchControllerV2.selectVideoMap(
                dataBean, resolution
            )
        )
    }.orEmpty()
}
