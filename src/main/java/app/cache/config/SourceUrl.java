/*
 * Wraps a URL string so that equality and hash codes depend only on that string, for use in maps
 * and sets.
 */
package app.cache.config;

import kotlin.jvm.internal.Intrinsics;

public final class SourceUrl {

	public String sourceUrl;

	public SourceUrl(String sourceUrl) {
		Intrinsics.checkParameterIsNotNull(sourceUrl, "sourceUrl");
		this.sourceUrl = sourceUrl;
	}

	@Override
	public boolean equals(Object o) {
		if (this != o) {
			if (o instanceof SourceUrl) {
				SourceUrl sourceUrl = (SourceUrl) o;
				if (Intrinsics.areEqual(this.sourceUrl, sourceUrl.sourceUrl)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		String url = sourceUrl;
		// The field is public and can be set to null after construction; a null URL hashes to 0.
		return url != null ? url.hashCode() : 0;
	}


	@Override
	public String toString() {
		return "SourceUrl(sourceUrl=" + sourceUrl + ")";
	}

}
