/*
 * Carries the URL to play, the URL it came from, a currentUrl that starts as the original URL, and
 * an optional map from resolution to URL.
 */
package app.player.source;

import com.renvozo.lib.videocache3.main.VideoResolution;

import java.util.Map;

public final class PlayerUrlDataSource implements UrlSource {

  public String mUrlToPlay;
  public String mOriginalUrl;
  public String currentUrl;
  public Map<VideoResolution, String> resolutionUrls;

  public PlayerUrlDataSource(String urlToPlay, String originUrl) {
    mUrlToPlay = urlToPlay;
    mOriginalUrl = originUrl;
    // currentUrl starts from originUrl, not from urlToPlay.
    currentUrl = originUrl;
  }

  @Override
  public String toString() {
    // Prints only the two constructor URLs; currentUrl and resolutionUrls are left out.
    return "PlayerUrlDataSource{" +
        "mUrlToPlay='" + mUrlToPlay + '\'' +
        ", mOriginalUrl='" + mOriginalUrl + '\'' +
        '}';
  }
}
