/*
 * Holds the fragment-cache flag and video resolution, copied once from a ResolutionInfo at
 * construction and never changed afterwards; toString prints both for logging.
 */
package app.cache.config;

import com.renvozo.lib.videocache3.main.VideoResolution;

import app.video.socket.VideoResolutionSupport;

import kotlin.jvm.internal.Intrinsics;

public final class CacheConfig {

	public final boolean fragmentCacheEnable;
	public final VideoResolution videoResolution;

	public CacheConfig(VideoResolutionSupport.ResolutionInfo builder) {
		// Kotlin's null check throws at once if builder is null, so neither field is read from a
		// null builder.
		Intrinsics.checkParameterIsNotNull(builder, "builder");
		fragmentCacheEnable = builder.getEnabled();
		videoResolution = builder.getResolution();
	}


	@Override
	public String toString() {
		return "fragmentCacheEnable=" + fragmentCacheEnable + ", videoResolution=" + videoResolution;
	}

}
