/*
 * Returns all resolutions from the support object's info, or an empty list when info is null.
 */
package com.renvozo.lib.videocache3.main

import app.video.socket.VideoResolutionSupport

private class RequestAllSupportVideoResolutionList2(val resolutionSupport: VideoResolutionSupport) : () -> List<VideoResolution> {
    override fun invoke() = resolutionSupport.info?.resolutions().orEmpty()
}
