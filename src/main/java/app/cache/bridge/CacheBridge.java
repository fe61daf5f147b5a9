/*
 * Callbacks that PlayUrlHolder uses to report a playback error and to re-resolve a dispatched URL.
 */
package app.cache.bridge;

public interface CacheBridge extends Bridge {

	void reportError(String sourceUrl, String dispatchedUrl, Exception e);


	/**
	 * A null return makes PlayUrlHolder.refreshUrl return null and leave its URLs unchanged.
	 */
	String resolveUrl(String dispatchedUrl);

}
