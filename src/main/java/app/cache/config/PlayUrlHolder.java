/*
 * Tracks one source URL together with the URL it was dispatched to and the real URL the player
 * uses. notifyError passes the source and dispatched URLs to the bridge. refreshUrl asks the
 * bridge for a new dispatched URL and swaps the path text in the play URL. Both methods need
 * dispatchedUrl set first, and refreshUrl also needs realPlayUrl; otherwise they throw
 * NullPointerException.
 */
package app.cache.config;

import app.cache.bridge.CacheBridge;
import app.cache.response.UrlUtils;
import app.video.socket.Logger2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PlayUrlHolder {

	/**
	 * Both fields are assigned from outside; refreshUrl is the only method here that rewrites
	 * them.
	 */
	public String dispatchedUrl;
	public String realPlayUrl;

	public final String sourceUrl;


	public PlayUrlHolder(String sourceUrl) {
		Intrinsics.checkParameterIsNotNull(sourceUrl, "sourceUrl");
		this.sourceUrl = sourceUrl;
	}

	public final void notifyError(CacheBridge bridge, Exception e) {
		Intrinsics.checkParameterIsNotNull(bridge, "bridge");
		Intrinsics.checkParameterIsNotNull(e, "e");
		String sourceUrl = this.sourceUrl;
		String url = dispatchedUrl;
		if (url != null) {
			bridge.reportError(sourceUrl, url, e);
		} else {
			Intrinsics.throwNpe();
			throw null;
		}
	}


	public final String refreshUrl(CacheBridge bridge) {
		// Locking on this keeps two refreshes from reading the same old path and overwriting each
		// other's result.
		synchronized (this) {
			Intrinsics.checkParameterIsNotNull(bridge, "bridge");
			String url = dispatchedUrl;
			if (url == null) {
				Intrinsics.throwNpe();
				throw null;
			}

			String newDispatchedUrl = bridge.resolveUrl(url);
			if (newDispatchedUrl == null) {
				return null;
			}


			String oldPath = dispatchedUrl;
			if (oldPath == null) {
				Intrinsics.throwNpe();
				throw null;
			}

			// 用新地址的路径替换播放地址中的旧路径
			oldPath = UrlUtils.parseUriPath(oldPath);
			// The old path comes from the current dispatched URL and the new path from the
			// resolved one, so only the path text inside realPlayUrl is exchanged.
			String newPath = UrlUtils.parseUriPath(newDispatchedUrl);
			String playUrl = realPlayUrl;
			if (playUrl == null) {
				Intrinsics.throwNpe();
				throw null;
			}

			realPlayUrl = StringsKt.replace(playUrl, oldPath, newPath, false);
			// dispatchedUrl changes only after realPlayUrl has been rewritten, so a null
			// realPlayUrl throws earlier and leaves both fields as they were.
			dispatchedUrl = newDispatchedUrl;
			Logger2.logInfo("refreshUrl dispatchedUrl = " + dispatchedUrl + " realPlayUrl = " + realPlayUrl);
			return realPlayUrl;

		}
	}

}
